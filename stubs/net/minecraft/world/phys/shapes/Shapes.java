/* Stand-in for Minecraft (1.20.1): Shapes, factories for the empty shape and the full block.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83040_() { return EMPTY; }

    public static VoxelShape m_83144_() { return BLOCK; }
}
