/*
 * Checks the approved school sound rules: which schools qualify, the pitch table per role and size,
 * and the swing variant choice.
 */
package com.bk.arts.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ApprovedSchoolSoundPolicyTest {
    @Test
    void explosionsPlayHigherThanSwingsAndReleasesTakeTheSecondVariant() {
        // Gravity counts as a swing school but not as an explosion school, so the two checks
        // answer independently.
        assertTrue(ApprovedSchoolSoundPolicy.swingSchool("gravity"));
        assertFalse(ApprovedSchoolSoundPolicy.explosionSchool("gravity"));
        // Both roles use the SMALL size, so the pitch differs by role alone, with EXPLOSION at 2.0
        // above RELEASE at 1.4.
        assertEquals(2.0F, ApprovedSchoolSoundPolicy.rate(ApprovedSchoolSoundPolicy.Role.EXPLOSION,
                ApprovedSchoolSoundPolicy.Size.SMALL));
        assertEquals(1.4F, ApprovedSchoolSoundPolicy.rate(ApprovedSchoolSoundPolicy.Role.RELEASE,
                ApprovedSchoolSoundPolicy.Size.SMALL));
        assertEquals(2, ApprovedSchoolSoundPolicy.swingVariant(ApprovedSchoolSoundPolicy.Role.RELEASE, 7));
        // A negative input such as -5 still gives a usable variant, here 4.
        assertEquals(4, ApprovedSchoolSoundPolicy.swingVariant(ApprovedSchoolSoundPolicy.Role.SWING, -5));
    }
}
