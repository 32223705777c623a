/* Stand-in for Minecraft (1.20.1): Sensing, what a mob can perceive. Line of sight is a real block
 * clip from the mob's eyes to the other entity's eyes. A stand-in written from the mod's calls,
 * not the game's code. */
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** hasLineOfSight(entity): same level and no colliding block between the two eyes. */
    public boolean m_148306_(Entity entity) {
        if (entity.m_9236_() != mob.m_9236_()) return false;
        return mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), entity.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, mob)).m_6662_() == HitResult.Type.MISS;
    }
}
