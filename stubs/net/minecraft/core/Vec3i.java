/* Stand-in for Minecraft (1.20.1): Vec3i, an immutable integer vector, base of BlockPos.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }

    public int m_123342_() { return y; }

    public int m_123343_() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
