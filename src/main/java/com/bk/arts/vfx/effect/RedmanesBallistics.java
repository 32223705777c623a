/*
 * Shared flight path of the 16 Redmanes flames over their 1.22 seconds. Flame i leaves at yaw(i),
 * spread evenly from -60 to +60 degrees around the aim. Every flame covers distance(t) blocks along
 * its direction, slowing to a stop at the end, while lift(t) raises it in an arc that peaks at half
 * time and comes back to the starting height at the end.
 */
package com.bk.arts.vfx.effect;

/** Fan angles and ballistic curve of the Redmanes flames. */
public final class RedmanesBallistics {
    static final int FLAMES = 16;
    /** Half the fan's width, in degrees. */
    private static final double SPREAD = 60.0;
    /** Flight time in seconds. */
    static final double DURATION = 1.22;
    /** Distance covered by the end of the flight, in blocks. */
    private static final double RANGE = 10.0;
    /** Height of the arc at half time, in blocks. */
    private static final double PEAK = 1.5;

    private RedmanesBallistics() {}

    /** Turn of flame {@code flame} from the aim, in radians: flame 0 is -60°, flame 15 +60°. */
    public static double yaw(int flame) {
        return Math.toRadians(-SPREAD + flame * (2.0 * SPREAD / (FLAMES - 1)));
    }

    /** Distance along the flame's direction after {@code seconds}: fast at first, still at the end. */
    public static double distance(double seconds) {
        double u = progress(seconds);
        return RANGE * u * (2.0 - u);
    }

    /** Height above the straight path after {@code seconds}: 0 at both ends, PEAK at half time. */
    public static double lift(double seconds) {
        double u = progress(seconds);
        return 4.0 * PEAK * u * (1.0 - u);
    }

    private static double progress(double seconds) {
        return Math.max(0.0, Math.min(1.0, seconds / DURATION));
    }
}
