/*
 * The status buildup a mist deals. capture, at cast time, turns the mist's school into the status
 * it builds up (poison, scarlet rot, hemorrhage, frostbite, sleep, madness, deathblight) and gives
 * null, meaning no buildup, for a school without one or when the Armaments API that deals buildup
 * is absent. apply then adds that status to each creature the mist touches, BASE scaled by the
 * caller's amount, through DeathBuildupLink's bridge.
 */
package com.bk.arts.compat;

import com.bk.arts.vfx.flight.School;

import net.minecraft.world.entity.LivingEntity;

public final class MistBuildup {
    /** Buildup of one full-strength touch; the same a destined-death hit deals. */
    private static final float BASE = 6.0F;

    private MistBuildup() {}

    public record Payload(String status) {}

    public static Payload capture(LivingEntity caster, School school) {
        String status = school == null ? null : switch (school) {
            case POISON -> "poison";
            case ROT -> "scarlet_rot";
            case BLOOD -> "hemorrhage";
            case FROST -> "frostbite";
            case VELVET -> "sleep";
            case FRENZY -> "madness";
            case DEATH -> "deathblight";
            default -> null;
        };
        return status == null || caster == null || !DeathBuildupLink.available() ? null : new Payload(status);
    }

    public static void apply(LivingEntity target, LivingEntity caster, Payload payload, float amount) {
        if (payload != null && amount > 0.0F) DeathBuildupLink.buildup(target, caster, payload.status(), BASE * amount);
    }
}
