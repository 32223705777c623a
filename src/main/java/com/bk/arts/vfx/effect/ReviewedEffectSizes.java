/*
 * Reviewed radius overrides for the numbered effects of a clip. The mod ships no reviewed sizes,
 * so every clip and slot keeps the radius its caller gives.
 */
package com.bk.arts.vfx.effect;

/** Per-clip, per-slot effect radii. */
public final class ReviewedEffectSizes {
    private ReviewedEffectSizes() {}

    /** The reviewed radius of effect {@code slot} of {@code clip}, else {@code fallback}. */
    public static double radius(String clip, int slot, double fallback) {
        return fallback;
    }
}
