/*
 * Aligns a phase's hit window to server ticks (1/20 s): the window opens at the start of the tick
 * that reaches the pre-delay and closes at the end of the tick that reaches the contact, so a hit
 * inside one tick still gets that whole tick.
 */
package com.bk.arts.art;

/** Tick-aligned open and close times of a swing window. */
public final class AttackTickTiming {
    private static final double TICK = 0.05;
    /** Keeps float noise (0.30000001) from pushing a time into the next tick. */
    private static final double EPSILON = 1.0e-6;

    private AttackTickTiming() {
    }

    /** The start of the tick holding this time, e.g. 0.32 gives 0.30. */
    public static double open(double preDelay) {
        return Math.floor(preDelay / TICK + EPSILON) * TICK;
    }

    /** The end of the tick holding this time, e.g. 0.32 gives 0.35 and 0.35 stays 0.35. */
    public static double close(double contact) {
        return Math.ceil(contact / TICK - EPSILON) * TICK;
    }
}
