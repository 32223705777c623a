/* Stand-in for the Epic Fight Poise & Stance addon (mod id epicfight_poise, 3.3):
 * PoiseAttackMultipliers, the outgoing poise damage multipliers other mods register for their
 * attacks, per animation or through an exact-context resolver. A stand-in over a real table (no
 * posture model reads it here). */
package com.epicfightaddon.api;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class PoiseAttackMultipliers {
    private static final AttackMultiplierTable TABLE = new AttackMultiplierTable();

    /** A multiplier for every hit of this animation. */
    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        TABLE.clip(animation, multiplier);
    }

    /** A resolver answering the attacker's multiplier now (a Number), or null for none. */
    public static void registerExactContext(ResourceLocation id, Function<LivingEntity, ?> resolver) {
        TABLE.context(id, resolver);
    }
}
