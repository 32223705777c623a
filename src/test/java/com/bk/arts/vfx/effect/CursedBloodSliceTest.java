/*
 * Checks the swept blade quad against bodies: the unit square x 0..1, y 1..2 in the plane z = 0,
 * swept by a blade from x = 0 to x = 1.
 */
package com.bk.arts.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CursedBloodSliceTest {
    private static final CursedBloodSlice.Quad SWEEP = new CursedBloodSlice.Quad(new Vec3(0, 1, 0),
            new Vec3(0, 2, 0), new Vec3(1, 1, 0), new Vec3(1, 2, 0));

    @Test
    void bodiesTouchTheQuadWithinTheRadius() {
        AABB inFront = new AABB(0.4, 1.2, 0.2, 0.6, 1.8, 0.8);
        assertFalse(SWEEP.intersects(inFront, 0.0));
        assertTrue(SWEEP.intersects(inFront, 0.25));
        assertTrue(SWEEP.intersects(new AABB(0.4, 0, -0.3, 0.6, 1.2, 0.3), 0.0));
        assertFalse(SWEEP.intersects(new AABB(1.3, 1, -0.5, 2, 2, 0.5), 0.25));
    }

    @Test
    void closestPointsLieOnTheSurface() {
        near(new Vec3(0.5, 1.5, 0), SWEEP.closest(new Vec3(0.5, 1.5, 3)));
        near(new Vec3(0.8, 1.3, 0), SWEEP.closest(new Vec3(0.8, 1.3, -2)));
        near(new Vec3(1, 2, 0), SWEEP.closest(new Vec3(2, 3, 0)));
        // A blade that did not move sweeps only its own segment.
        CursedBloodSlice.Quad still = new CursedBloodSlice.Quad(SWEEP.a(), SWEEP.b(), SWEEP.a(), SWEEP.b());
        near(new Vec3(0, 1.5, 0), still.closest(new Vec3(0.5, 1.5, 1)));
        assertTrue(still.intersects(new AABB(-0.1, 1.4, -0.1, 0.1, 1.6, 0.1), 0.0));
    }

    private static void near(Vec3 expected, Vec3 actual) {
        assertEquals(0.0, expected.m_82554_(actual), 1e-9, actual.toString());
    }
}
