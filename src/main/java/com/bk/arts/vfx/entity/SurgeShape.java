/*
 * The geometry of a surge's particle arc. NONE (ordinal 0, the synced default) is a bare point:
 * no beads, and its leading edge is the position itself. CRESCENT lays the beads on a parabola
 * across the flight line: the middle bead leads by half the radius, the tips reach the radius to
 * either side and trail span blocks behind the middle. SurgeEntity sweeps blocks from lead() and
 * draws drawnLength() x 7 beads at beadAt(u) for u from -1 to 1.
 */
package com.bk.arts.vfx.entity;

import net.minecraft.world.phys.Vec3;

public enum SurgeShape {
    NONE,
    CRESCENT;

    private static final SurgeShape[] BY_ORDINAL = values();

    /** The shape with that ordinal; out of range falls back to NONE. */
    public static SurgeShape byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < BY_ORDINAL.length ? BY_ORDINAL[ordinal] : NONE;
    }

    /** How far the leading edge sits ahead of the centre along the flight line. */
    public double lead(float radius) {
        return this == CRESCENT ? radius * 0.5 : 0.0;
    }

    /** Length of the drawn arc: the two chords from the middle bead to the tips. */
    public double drawnLength(double radius, double span) {
        return this == CRESCENT ? 2.0 * Math.sqrt(radius * radius + span * span) : 0.0;
    }

    /**
     * Offset of the bead at {@code u} (-1 and 1 are the tips, 0 the middle) from the centre, in the
     * frame of the side axis {@code edge} and the flight direction {@code dir}; the crescent lies
     * in their plane, so {@code up} is not needed.
     */
    public Vec3 beadAt(double u, Vec3 edge, Vec3 dir, Vec3 up, double radius, double span) {
        if (this != CRESCENT) return Vec3.f_82478_;
        return edge.m_82490_(u * radius).m_82549_(dir.m_82490_(lead((float) radius) - span * u * u));
    }
}
