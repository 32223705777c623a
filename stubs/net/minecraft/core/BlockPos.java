/* Stand-in for Minecraft (1.20.1): BlockPos, the integer position of a block, and its mutable
 * cursor MutableBlockPos. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing(x, y, z): the block holding that point (coordinates floored). */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /** containing(Position). */
    public static BlockPos m_274446_(Position p) {
        return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_());
    }

    /** below(): one step down. */
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** move(dx, dy, dz): shifts this cursor in place. */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            x += dx;
            y += dy;
            z += dz;
            return this;
        }
    }
}
