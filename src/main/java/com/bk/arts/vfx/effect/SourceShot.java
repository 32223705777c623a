/*
 * One flight stage of a source-art projectile: how long it flies, how fast, the radius it sweeps
 * and whether it pierces. step(age) is the distance flown on the stage's tick number age, so the
 * steps add up to speed x seconds and the last tick flies only the part of a tick that is left.
 */
package com.bk.arts.vfx.effect;

/**
 * A flight stage: {@code seconds} of flight at {@code speed} blocks per second, sweeping
 * {@code radius}, and passing through targets when {@code pierces}.
 */
public record SourceShot(double seconds, double speed, double radius, boolean pierces) {
    /** Ticks the stage lasts, counting a last partial tick: 0.33 s gives 7. */
    public int ticks() {
        return (int) Math.ceil(seconds * 20.0 - 1.0E-9);
    }

    /**
     * Distance flown on tick {@code age}: speed / 20 for whole ticks, the remaining fraction of it
     * on the last tick, and 0 once the stage is over.
     */
    public double step(int age) {
        double left = Math.max(0.0, Math.min(1.0, seconds * 20.0 - age));
        return speed / 20.0 * left;
    }
}
