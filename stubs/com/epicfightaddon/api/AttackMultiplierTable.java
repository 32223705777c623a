/* Stand-in for the Epic Fight Poise & Stance addon (mod id epicfight_poise, 3.3): the table behind
 * PoiseAttackMultipliers and StanceAttackMultipliers. A stand-in: a clip-wide multiplier per
 * animation id, and exact-context resolvers answering a multiplier for an attacker's current
 * moment; multiplier multiplies whatever applies (1.0 when nothing does). */
package com.epicfightaddon.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

final class AttackMultiplierTable {
    private final Map<ResourceLocation, Double> clips = new LinkedHashMap<>();
    private final Map<ResourceLocation, Function<LivingEntity, ?>> contexts = new LinkedHashMap<>();

    synchronized void clip(ResourceLocation animation, double multiplier) {
        clips.put(animation, multiplier);
    }

    synchronized void context(ResourceLocation id, Function<LivingEntity, ?> resolver) {
        contexts.put(id, resolver);
    }

    synchronized double multiplier(LivingEntity attacker, ResourceLocation animation) {
        double value = animation == null ? 1.0 : clips.getOrDefault(animation, 1.0);
        for (Function<LivingEntity, ?> resolver : contexts.values()) {
            if (resolver.apply(attacker) instanceof Number number) value *= number.doubleValue();
        }
        return value;
    }
}
