/*
 * Size and movement curves of the source mists. A poison cloud grows from the 0.3-block sphere it
 * flew as to 3 blocks over its 80 ticks, quickly at first. A sleep stream widens from 0.3 to 1.2
 * blocks over its 24 ticks while its step shrinks from 0.45 blocks to nothing, so each stream
 * drifts about 5.6 blocks and settles.
 */
package com.bk.arts.vfx.effect;

/** Radius and step curves of the poison cloud and the sleep streams. */
public final class SourceMistGeometry {
    static final double START_RADIUS = 0.3;
    private static final double POISON_RADIUS = 3.0;
    static final int POISON_TICKS = 80;
    private static final double SLEEP_RADIUS = 1.2;
    private static final double SLEEP_STEP = 0.45;
    static final int SLEEP_TICKS = 24;

    private SourceMistGeometry() {}

    /** Radius of the poison cloud {@code cloudAge} ticks after it formed (ease-out growth). */
    public static double poisonRadius(int cloudAge) {
        double u = clamp(cloudAge / (double) POISON_TICKS);
        return START_RADIUS + (POISON_RADIUS - START_RADIUS) * u * (2.0 - u);
    }

    /** Radius of a sleep stream at tick {@code age}: linear from 0.3 to 1.2 over the mist's life. */
    public static double sleepRadius(int age) {
        return START_RADIUS + (SLEEP_RADIUS - START_RADIUS) * clamp(age / (double) (SLEEP_TICKS - 1));
    }

    /** Distance a sleep stream moves on tick {@code age}: shrinking linearly to 0 at the end. */
    public static double sleepStep(int age) {
        return SLEEP_STEP * (1.0 - clamp(age / (double) SLEEP_TICKS));
    }

    private static double clamp(double u) {
        return Math.max(0.0, Math.min(1.0, u));
    }
}
