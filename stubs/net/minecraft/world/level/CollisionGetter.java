/* Stand-in for Minecraft (1.20.1): CollisionGetter, the block collision shapes (in world
 * coordinates) that touch a box. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    /** getBlockCollisions(entity, box). */
    Iterable<VoxelShape> m_186434_(Entity entity, AABB box);
}
