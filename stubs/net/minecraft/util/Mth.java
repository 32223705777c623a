/* Stand-in for Minecraft (1.20.1): Mth, the game's small math helpers (sin/cos of radians,
 * floor, clamp). A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.util;

public final class Mth {
    public static float m_14031_(float radians) { return (float) Math.sin(radians); }

    public static float m_14089_(float radians) { return (float) Math.cos(radians); }

    public static int m_14107_(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
}
