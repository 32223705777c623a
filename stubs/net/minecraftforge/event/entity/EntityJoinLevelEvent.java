/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the game bus when an entity is added to a
 * level. */
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityJoinLevelEvent extends EntityEvent {
    public EntityJoinLevelEvent(Entity entity) {
        super(entity);
    }
}
