/*
 * Geometry of the crescent body that arc projectiles fly as, matching the outline the client
 * draws. The body lies in the plane of its heading and its chord. The chord is the frame's side
 * axis turned by the spec's tilt about the heading, so tilt 0 lies flat and -pi/2 stands upright.
 * Measured in 32nds of the body length, the chord spans ±14. At lateral position s (-1..1), with
 * taper sqrt(1 - s²), the front edge lies 20·taper - 7 ahead of the centre and the back edge
 * 14·taper - 9 ahead. So the belly reaches 13 ahead and the thin tips curve back. The outline is
 * sampled at 9 stations into 8 flat convex quads. A swept quad meets a box at the first fraction
 * where no separating axis remains, found per axis as an interval of the step. A new body opens
 * over its first ticks, from a third of its size at visual age 0 to full size at age 2.
 */
package com.bk.arts.vfx.effect;

/** Crescent body geometry: spawn offsets, grounding, swept contact and swept bounds. */
public final class CrescentGeometry {
    /** A plain vector. */
    public record V(double x, double y, double z) {
        V plus(V o) { return new V(x + o.x, y + o.y, z + o.z); }
        V minus(V o) { return new V(x - o.x, y - o.y, z - o.z); }
        V scale(double k) { return new V(x * k, y * k, z * k); }
        double dot(V o) { return x * o.x + y * o.y + z * o.z; }
        V cross(V o) { return new V(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
        double lengthSqr() { return dot(this); }
        V unit() { double l = Math.sqrt(lengthSqr()); return new V(x / l, y / l, z / l); }
    }

    /** An axis-aligned box. */
    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {}

    private static final int STATIONS = 9;
    /** Half the chord, in 32nds of the body length. */
    private static final double HALF_CHORD = 14.0;
    /** Belly front, in 32nds of the body length. */
    private static final double FRONT = 13.0;
    /** Visual ages over which a new body opens to full size. */
    private static final double OPEN_TICKS = 3.0;
    private static final V UP = new V(0, 1, 0);
    private static final V[] AXES = {new V(1, 0, 0), UP, new V(0, 0, 1)};

    private CrescentGeometry() {}

    /** How far the belly's front edge lies ahead of the body's centre. */
    public static double leadingEdgeOffset(float bodyL) {
        return FRONT * bodyL / 32.0;
    }

    /** Vertical shift that sets the full-size body at {@code origin} with its lowest point on {@code casterY}. */
    public static double groundedOffset(float bodyL, V dir, float tilt, V origin, double casterY) {
        double lowest = Double.POSITIVE_INFINITY;
        for (V corner : outline(bodyL, dir, tilt, 1.0)) lowest = Math.min(lowest, origin.y() + corner.y());
        return casterY - lowest;
    }

    /**
     * Travel direction of a crescent: the level heading {@code flat} when the caster stands on
     * the ground or the flight keeps a flat pitch; otherwise that heading pitched like {@code aim}.
     */
    public static V groundedDirection(V aim, V flat, boolean onGround, boolean flatPitch) {
        if (onGround || flatPitch || aim.lengthSqr() < 1.0E-12) return flat;
        V level = new V(flat.x(), 0, flat.z());
        if (level.lengthSqr() < 1.0E-12) return flat;
        V a = aim.unit();
        return level.unit().scale(Math.sqrt(Math.max(0.0, 1.0 - a.y() * a.y()))).plus(new V(0, a.y(), 0));
    }

    /**
     * Fraction of the step from {@code start} to {@code end} at which the body first touches
     * {@code box}: 0 when it already does, positive infinity when it never does within the step.
     */
    public static double hitFraction(float bodyL, V dir, float tilt, V start, V end, int age, Box box) {
        V[] corners = outline(bodyL, dir, tilt, opening(age));
        V delta = end.minus(start);
        double first = Double.POSITIVE_INFINITY;
        for (int i = 0; i + 1 < STATIONS; i++) {
            V[] quad = {start.plus(corners[2 * i]), start.plus(corners[2 * i + 1]),
                start.plus(corners[2 * i + 3]), start.plus(corners[2 * i + 2])};
            first = Math.min(first, sweep(quad, delta, box));
        }
        return first;
    }

    /** Box around the body at {@code start} and at {@code end}, which holds everything it sweeps between. */
    public static Box bounds(float bodyL, V dir, float tilt, V start, V end, int age) {
        double minX = Double.POSITIVE_INFINITY, minY = minX, minZ = minX;
        double maxX = Double.NEGATIVE_INFINITY, maxY = maxX, maxZ = maxX;
        for (V corner : outline(bodyL, dir, tilt, opening(age))) {
            for (V at : new V[] {start.plus(corner), end.plus(corner)}) {
                minX = Math.min(minX, at.x()); minY = Math.min(minY, at.y()); minZ = Math.min(minZ, at.z());
                maxX = Math.max(maxX, at.x()); maxY = Math.max(maxY, at.y()); maxZ = Math.max(maxZ, at.z());
            }
        }
        return new Box(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Body size at a visual age, as a fraction of full size. */
    private static double opening(int age) {
        return Math.min(1.0, (Math.max(age, 0) + 1) / OPEN_TICKS);
    }

    /**
     * Outline corners relative to the body's centre: station i has its back corner at 2i and its
     * front corner at 2i + 1. The frame is the client's: forward along dir, side = forward × up
     * (or × z when dir is near vertical), and the chord is the side turned by tilt.
     */
    private static V[] outline(float bodyL, V dir, float tilt, double scale) {
        V forward = dir.lengthSqr() < 1.0E-8 ? new V(1, 0, 0) : dir.unit();
        V reference = Math.abs(forward.y()) > 0.95 ? new V(0, 0, 1) : UP;
        V side = forward.cross(reference).unit();
        V up = side.cross(forward);
        V chord = up.scale(-Math.sin(tilt)).plus(side.scale(Math.cos(tilt)));
        double unit = bodyL / 32.0 * scale;
        V[] corners = new V[2 * STATIONS];
        for (int i = 0; i < STATIONS; i++) {
            double s = -1.0 + 2.0 * i / (STATIONS - 1);
            double taper = Math.sqrt(Math.max(0.0, 1.0 - s * s));
            V across = chord.scale(s * HALF_CHORD * unit);
            corners[2 * i] = across.plus(forward.scale((14.0 * taper - 9.0) * unit));
            corners[2 * i + 1] = across.plus(forward.scale((20.0 * taper - 7.0) * unit));
        }
        return corners;
    }

    /**
     * First fraction in [0, 1] at which the flat convex quad (or a triangle, its last corner doubled),
     * moved by delta, touches the box. On
     * each candidate axis (the box axes, the quad's normal, and each quad edge crossed with each
     * box axis) the projections overlap over one interval of the fraction. The shapes touch where
     * all those intervals meet.
     */
    static double sweep(V[] quad, V delta, Box box) {
        V[] candidates = new V[16];
        int n = 0;
        for (V axis : AXES) candidates[n++] = axis;
        candidates[n++] = quad[2].minus(quad[0]).cross(quad[3].minus(quad[1]));
        for (int e = 0; e < 4; e++) {
            V edge = quad[(e + 1) % 4].minus(quad[e]);
            for (V axis : AXES) candidates[n++] = edge.cross(axis);
        }
        double enter = 0.0, leave = 1.0;
        V centre = new V((box.minX() + box.maxX()) * 0.5, (box.minY() + box.maxY()) * 0.5, (box.minZ() + box.maxZ()) * 0.5);
        V half = new V((box.maxX() - box.minX()) * 0.5, (box.maxY() - box.minY()) * 0.5, (box.maxZ() - box.minZ()) * 0.5);
        for (V axis : candidates) {
            if (axis.lengthSqr() < 1.0E-18) continue;
            double low = Double.POSITIVE_INFINITY, high = Double.NEGATIVE_INFINITY;
            for (V corner : quad) {
                double p = corner.minus(centre).dot(axis);
                low = Math.min(low, p);
                high = Math.max(high, p);
            }
            double reach = half.x() * Math.abs(axis.x()) + half.y() * Math.abs(axis.y()) + half.z() * Math.abs(axis.z());
            double speed = delta.dot(axis);
            if (Math.abs(speed) < 1.0E-12) {
                if (low > reach || high < -reach) return Double.POSITIVE_INFINITY;
                continue;
            }
            // Overlap holds while low + t·speed <= reach and high + t·speed >= -reach.
            double t0 = (-reach - high) / speed, t1 = (reach - low) / speed;
            enter = Math.max(enter, Math.min(t0, t1));
            leave = Math.min(leave, Math.max(t0, t1));
            if (enter > leave) return Double.POSITIVE_INFINITY;
        }
        return enter;
    }
}
