/* Stand-in for the Epic Fight Poise & Stance addon (mod id epicfight_poise, 3.3 ExternalHitPoise
 * API): the entry other mods call to make a hit of theirs break poise and damage stance. A
 * stand-in with no posture model: a hit handed in changes nothing. */
package com.epicfightaddon.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ExternalHitPoise {
    /** A hit scaled like the attacker's weapon attack. */
    public static void weaponScaled(LivingEntity target, LivingEntity attacker, double poiseMultiplier,
            double stanceMultiplier) {
    }

    /** A hit with fixed poise and stance amounts. */
    public static void fixed(LivingEntity target, LivingEntity attacker, double poise, double stance,
            boolean longStagger, Vec3 from) {
    }
}
