/* Stand-in for the Epic Fight Poise & Stance addon (mod id epicfight_poise, 3.3 ExternalHitPoise
 * API): the entry other mods call to make a hit of theirs break poise and damage stance. A
 * stand-in with no posture model: it records every hit handed in, in order. */
package com.epicfightaddon.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ExternalHitPoise {
    private static final List<Hit> HITS = new ArrayList<>();

    private ExternalHitPoise() {
    }

    /** One hit as handed in; for a weapon-scaled hit poise and stance are multipliers. */
    public record Hit(LivingEntity target, LivingEntity attacker, double poise, double stance,
            boolean fixed, boolean longStagger, Vec3 from) {
    }

    /** A hit scaled like the attacker's weapon attack. */
    public static synchronized void weaponScaled(LivingEntity target, LivingEntity attacker,
            double poiseMultiplier, double stanceMultiplier) {
        HITS.add(new Hit(target, attacker, poiseMultiplier, stanceMultiplier, false, false, attacker.m_20182_()));
    }

    /** A hit with fixed poise and stance amounts. */
    public static synchronized void fixed(LivingEntity target, LivingEntity attacker, double poise,
            double stance, boolean longStagger, Vec3 from) {
        HITS.add(new Hit(target, attacker, poise, stance, true, longStagger, from));
    }

    /** Every hit so far. */
    public static synchronized List<Hit> hits() {
        return List.copyOf(HITS);
    }
}
