/*
 * Checks the crescent body's swept contact and bounds. With body length 32 one outline unit is one
 * block: the chord spans ±14, the belly's front lies 13 ahead of the centre and the tips' backs 9
 * behind. Tilt 0 lays the chord flat, across the heading.
 */
package com.bk.arts.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CrescentGeometryTest {
    private static final CrescentGeometry.V NORTH = new CrescentGeometry.V(0, 0, 1);
    private static final CrescentGeometry.V START = new CrescentGeometry.V(0, 0, 0);
    private static final CrescentGeometry.V END = new CrescentGeometry.V(0, 0, 100);
    private static final float FLAT = 0f;

    private static double sweep(int age, double minX, double minZ, double maxX, double maxZ) {
        return CrescentGeometry.hitFraction(32f, NORTH, FLAT, START, END, age,
                new CrescentGeometry.Box(minX, -1, minZ, maxX, 1, maxZ));
    }

    @Test
    void sweepMeetsABoxWhereTheBodyFirstReachesIt() {
        assertEquals(13.0, CrescentGeometry.leadingEdgeOffset(32f), 1e-12);
        // The belly front reaches z = 50 after 37 of the 100 blocks.
        assertEquals(0.37, sweep(5, -1, 50, 1, 60), 1e-9);
        // A new body is a third of its size, so its front is only 13/3 ahead.
        assertEquals((50 - 13.0 / 3) / 100, sweep(0, -1, 50, 1, 60), 1e-9);
        // A box already on the belly is met at once; the hollow behind the belly is not body.
        assertEquals(0.0, sweep(5, -1, 4, 1, 6), 0.0);
        assertEquals(Double.POSITIVE_INFINITY, sweep(5, -1, -1, 1, 1));
    }

    @Test
    void sweepMissesBesideTheChordAndBehindTheBody() {
        assertEquals(Double.POSITIVE_INFINITY, sweep(5, 14.5, 50, 16, 60));
        assertEquals(Double.POSITIVE_INFINITY, sweep(5, -1, -30, 1, -20));
    }

    @Test
    void boundsHoldTheBodyAtBothEndsOfTheStep() {
        CrescentGeometry.Box box = CrescentGeometry.bounds(32f, NORTH, FLAT, START, END, 5);
        assertEquals(-14.0, box.minX(), 1e-9);
        assertEquals(14.0, box.maxX(), 1e-9);
        assertEquals(-9.0, box.minZ(), 1e-9);
        assertEquals(113.0, box.maxZ(), 1e-9);
    }

    @Test
    void groundingPutsAnUprightBodysLowestTipOnTheCastersFeet() {
        float upright = (float) -Math.PI / 2;
        double shift = CrescentGeometry.groundedOffset(32f, NORTH, upright, new CrescentGeometry.V(0, 70, 0), 64.0);
        assertEquals(64.0 - (70.0 - 14.0), shift, 1e-5);
    }
}
