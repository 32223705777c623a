/*
 * Checks the blizzard's area: a cylinder of radius 5 and height 3 on the centre, narrower than
 * the 10 x 3 x 10 box the blizzard queries.
 */
package com.bk.arts.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BlizzardShapeTest {
    private static boolean at(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return BlizzardShape.intersects(10, 64, 20, minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Test
    void bodiesInsideOrTouchingTheCylinderAreHit() {
        assertTrue(at(9.7, 64, 19.7, 10.3, 65.8, 20.3));
        // The box's near edge is exactly 5 from the centre.
        assertTrue(at(15, 64, 19.5, 15.6, 65.8, 20.5));
        // A tall body standing below the ground still reaches into the area.
        assertTrue(at(9.7, 62.5, 19.7, 10.3, 64.3, 20.3));
    }

    @Test
    void cornersOfTheQueryBoxAndBodiesAboveOrBelowAreMissed() {
        // Nearest point (14, 24) lies 5.66 from the centre.
        assertFalse(at(14, 64, 24, 14.6, 65.8, 24.6));
        assertFalse(at(9.7, 67.1, 19.7, 10.3, 68.9, 20.3));
        assertFalse(at(9.7, 61, 19.7, 10.3, 63.9, 20.3));
    }
}
