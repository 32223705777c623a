/*
 * The exact area of the weapon-art blizzard: an upright cylinder of radius 5 standing on the
 * ground centre and 3 blocks tall, the round shape inside the 10 x 3 x 10 box the blizzard queries.
 * An entity box is inside when it overlaps the cylinder's height span and its nearest horizontal
 * point lies within the radius of the centre.
 */
package com.bk.arts.vfx.effect;

/** Area test of the weapon-art blizzard against an entity's box. */
public final class BlizzardShape {
    private static final double RADIUS = 5.0;
    private static final double HEIGHT = 3.0;

    private BlizzardShape() {}

    /** Whether the box (min/max corners) touches the cylinder standing on (cx, cy, cz). */
    public static boolean intersects(double cx, double cy, double cz, double minX, double minY, double minZ,
                                     double maxX, double maxY, double maxZ) {
        if (maxY < cy || minY > cy + HEIGHT) return false;
        // Nearest point of the box's footprint to the centre, by clamping each axis.
        double dx = Math.max(minX, Math.min(cx, maxX)) - cx;
        double dz = Math.max(minZ, Math.min(cz, maxZ)) - cz;
        return dx * dx + dz * dz <= RADIUS * RADIUS;
    }
}
