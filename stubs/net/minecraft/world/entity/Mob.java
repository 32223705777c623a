/* Stand-in for Minecraft (1.20.1): Mob, a living entity with senses and an attack damage
 * attribute. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Sensing sensing = new Sensing(this);

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.f_22281_, 2.0);
    }

    public Sensing m_21574_() { return sensing; }
}
