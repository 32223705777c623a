/*
 * Turns the wake key bound to a weapon into the school a clip's effects use. A wake that names a
 * school (through ArmamentsProperty.schoolOfWake, so "fiery" is FIRE and "magic" is GRAVITY)
 * replaces the base. A missing or blank wake keeps the base. A key that names no school keeps the
 * base on an independent clip, where each hand keeps its own school. On any other clip the key
 * applies as it is, so it clears the school to NONE.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.School;

/** Wake key to SchoolChoice, the reverse of ReviewedArtVariants.wake. */
public final class ArtSchoolSelection {
    private ArtSchoolSelection() {}

    public static EffectStageConfig.SchoolChoice choose(EffectStageConfig.SchoolChoice base, String wake,
                                                        boolean independent) {
        if (wake == null || wake.isBlank()) return base;
        School school = ArmamentsProperty.schoolOfWake(wake);
        if (school == null) return independent ? base : EffectStageConfig.SchoolChoice.NONE;
        // GLINT is the only school whose choice has another name.
        return school == School.GLINT ? EffectStageConfig.SchoolChoice.GLINTSTONE
                : EffectStageConfig.SchoolChoice.valueOf(school.name());
    }
}
