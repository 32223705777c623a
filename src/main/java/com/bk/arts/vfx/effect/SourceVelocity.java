/*
 * Speed curve of a source-art flight stage: the stage's shot starts at its speed and changes by a
 * constant acceleration (blocks per second squared). step(age) integrates the curve over one tick
 * within the stage's length. inherited(speed) builds the next stage's curve starting at the speed
 * the previous stage had reached.
 */
package com.bk.arts.vfx.effect;

/** A flight stage whose speed starts at {@code shot.speed()} and changes by {@code acceleration}. */
public record SourceVelocity(SourceShot shot, double acceleration) {
    /** Speed in blocks per second, {@code seconds} into the stage. */
    public double speedAt(double seconds) {
        return shot.speed() + acceleration * seconds;
    }

    /**
     * Distance flown on tick {@code age}: the integral of the speed from age / 20 to (age + 1) / 20
     * seconds, cut at the stage's length, so 0 once the stage is over.
     */
    public double step(int age) {
        double from = Math.min(shot.seconds(), age / 20.0);
        double to = Math.min(shot.seconds(), (age + 1) / 20.0);
        return (speedAt(from) + speedAt(to)) * 0.5 * (to - from);
    }

    /** This curve restarted at {@code speed}, keeping its length, radius, piercing and acceleration. */
    public SourceVelocity inherited(double speed) {
        return new SourceVelocity(new SourceShot(shot.seconds(), speed, shot.radius(), shot.pierces()),
                acceleration);
    }
}
