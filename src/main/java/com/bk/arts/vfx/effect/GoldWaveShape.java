/*
 * Geometry of the "gold wave" fan: 17 slots spread evenly over 160 degrees around the wave's
 * heading, and a front that moves out one step per gradient. The client places each slot's cloud
 * at distance(gradient) along the slot's turned heading and sends it on at two steps per tick.
 */
package com.bk.arts.vfx.effect;

/** Slot angles and front distance of the 17-slot gold wave. */
public final class GoldWaveShape {
    /** Number of slots; slot 8 lies on the heading. */
    private static final int SLOTS = 17;
    /** Angle between neighbouring slots, in degrees: 17 slots cover -80 to +80. */
    private static final double SPACING = 10.0;
    /** Distance of the front at gradient 0, in blocks. */
    private static final double START = 1.0;
    /** Distance the front moves per gradient, in blocks. */
    private static final double STEP = 0.6;

    private GoldWaveShape() {}

    /** Turn of slot {@code slot} about the vertical axis, in radians: slot 0 is -80°, slot 16 +80°. */
    public static double angle(int slot) {
        return Math.toRadians((slot - (SLOTS - 1) / 2) * SPACING);
    }

    /** Distance of the wave front from its centre at the given gradient, in blocks. */
    public static double distance(int gradient) {
        return START + gradient * STEP;
    }

    /** Distance the front moves per gradient, in blocks. */
    public static double step() {
        return STEP;
    }
}
