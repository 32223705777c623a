/*
 * The choices an authored effect stage is configured with: which school it takes (SchoolChoice,
 * NONE meaning "decided by the caster"), the stage's choice record (school plus explosion level),
 * the size of a selected arc, and the size class its sounds are picked by.
 */
package com.bk.arts.vfx.effect;

public final class EffectStageConfig {
    private EffectStageConfig() {}

    public enum SchoolChoice {
        NONE, FIRE, FROST, LIGHTNING, HOLY, GLINTSTONE, GRAVITY, DARK, BLOOD, POISON, WIND, DEATH, FRENZY,
        VELVET, ROT
    }

    public enum ArcSize { SMALL, MEDIUM, LARGE }

    public enum SizeClass { SMALL, MEDIUM, HEAVY }

    /** A stage's school and the level of its explosion (see ExplosionSize.fromLevel). */
    public record Choice(SchoolChoice school, int explosionLevel) {
        public Choice withSchool(SchoolChoice school) {
            return new Choice(school, this.explosionLevel);
        }
    }
}
