/*
 * Plays effect sounds from the server. play plays one sound at a point for nearby players. moment
 * plays the sound of a school family at a moment of an art (a swing, a cast, a landing …): the
 * blood slash layers under blood swings and casts, an approved school sound replaces the rest when
 * one exists for that family and moment, and otherwise a vanilla sound stands for it: the sweep for
 * swings and thrusts, the family's chime for casts, launches, breaths, calls and landings, and an
 * explosion for slams. family names the family of a school key.
 */
package com.bk.arts.vfx;

import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sfx {
    public enum Family {
        FIRE(SoundEvents.f_11705_), FROST(SoundEvents.f_144205_), LIGHTNING(SoundEvents.f_12516_),
        HOLY(SoundEvents.f_11887_), GLINT(SoundEvents.f_11862_), DARK(SoundEvents.f_12404_),
        BLOOD(SoundEvents.f_215712_), POISON(SoundEvents.f_12290_), NONE(SoundEvents.f_12517_),
        GRAVITY(SoundEvents.f_11862_);

        private final SoundEvent chime;

        Family(SoundEvent chime) {
            this.chime = chime;
        }
    }

    public enum Moment {
        SWING, SWING_FAST, SWING_MEDIUM, SWING_SLOW, THRUST, CAST, LAUNCH, BEAM_FIRE, LAND, BREATH, CALL, SLAM
    }

    private Sfx() {}

    public static void play(Level level, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, source, volume, pitch);
    }

    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment) {
        moment(level, at, family, moment, 1.0F);
    }

    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment, float pitch) {
        if (BloodSkillSlash.eligible(family, moment)) BloodSkillSlash.play(level, at, 1.0F);
        if (ApprovedSchoolSounds.moment(level, at, family, moment, 1.0F)) return;
        SoundEvent sound = switch (moment) {
            case SWING, SWING_FAST, SWING_MEDIUM, SWING_SLOW, THRUST -> SoundEvents.f_12290_;
            case SLAM -> SoundEvents.f_11913_;
            default -> family.chime;
        };
        // Fast swings are a little higher and slow ones lower than the pitch asked for.
        float shade = moment == Moment.SWING_FAST ? 1.15F : moment == Moment.SWING_SLOW ? 0.85F : 1.0F;
        play(level, at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, 1.0F, pitch * shade);
    }

    /** The family of a school key; schools without their own family sound like their nearest one. */
    public static Family family(String schoolKey) {
        return switch (schoolKey == null ? "" : schoolKey.toLowerCase(Locale.ROOT)) {
            case "fire", "frenzy" -> Family.FIRE;
            case "frost" -> Family.FROST;
            case "lightning" -> Family.LIGHTNING;
            case "holy" -> Family.HOLY;
            case "glint", "stars", "velvet" -> Family.GLINT;
            case "gravity", "void", "basalt" -> Family.GRAVITY;
            case "dark", "death" -> Family.DARK;
            case "blood" -> Family.BLOOD;
            case "poison", "rot" -> Family.POISON;
            default -> Family.NONE;
        };
    }
}
