/*
 * Vertical motion of a selected-arc flight, chosen by its combat profile. A flight keeps level
 * until it has travelled levelDistance blocks; after that it gains gravity blocks per tick of
 * downward speed each tick and drops by the speed it has gained. Most profiles fly level all the
 * way; the Blade of Death arc, launched from the blade without the ground shift, sinks after a
 * short level run.
 */
package com.bk.arts.vfx.effect;

/** Drop curve of an arc flight: level for {@code levelDistance} blocks, then {@code gravity} per tick². */
public record ProjectileFlight(double levelDistance, double gravity) {
    private static final ProjectileFlight LEVEL = new ProjectileFlight(Double.POSITIVE_INFINITY, 0.0);
    private static final ProjectileFlight SINKING = new ProjectileFlight(4.0, 0.03);

    /** The curve for a profile; a null profile flies level. */
    public static ProjectileFlight forProfile(EffectCombatProfile profile) {
        return profile != null && "blade_of_death_arc".equals(profile.id()) ? SINKING : LEVEL;
    }

    /** Drop this tick, in blocks: the downward speed gained so far, or 0 while still level. */
    public double descent(double travelled, double verticalSpeed) {
        return travelled < levelDistance ? 0.0 : verticalSpeed;
    }

    /** Downward speed gained this tick, in blocks per tick. */
    public double acceleration(double travelled) {
        return travelled < levelDistance ? 0.0 : gravity;
    }
}
