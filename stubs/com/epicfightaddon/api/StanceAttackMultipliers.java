/* Stand-in for the Epic Fight Poise & Stance addon (mod id epicfight_poise, 3.3):
 * StanceAttackMultipliers, the outgoing stance damage multipliers other mods register for their
 * attacks, per animation or through an exact-context resolver. A stand-in over a real table. */
package com.epicfightaddon.api;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class StanceAttackMultipliers {
    private static final AttackMultiplierTable TABLE = new AttackMultiplierTable();

    /** A multiplier for every hit of this animation. */
    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        TABLE.clip(animation, multiplier);
    }

    /** A resolver answering the attacker's multiplier now (a Number), or null for none. */
    public static void registerExactContext(ResourceLocation id, Function<LivingEntity, ?> resolver) {
        TABLE.context(id, resolver);
    }

    /** The multiplier a hit by this attacker in this animation gets. */
    public static double multiplier(LivingEntity attacker, ResourceLocation animation) {
        return TABLE.multiplier(attacker, animation);
    }
}
