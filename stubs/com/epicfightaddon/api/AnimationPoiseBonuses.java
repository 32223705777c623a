/* Stand-in for the Epic Fight Poise & Stance addon (mod id epicfight_poise, 3.3 exact-context
 * API): AnimationPoiseBonuses, where other mods hand in resolvers that give an entity extra poise
 * or hyper armor for what it is doing right now. A stand-in written from the mod's reflective
 * calls: resolvers are kept by id, and exactContexts asks each of them for the entity, keeping
 * every Bonus answered (null answers none). */
package com.epicfightaddon.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class AnimationPoiseBonuses {
    private static final Map<ResourceLocation, Function<LivingEntity, ?>> CONTEXTS = new LinkedHashMap<>();

    /** The bonus one resolver grants. */
    public record Bonus(double extraPoise, boolean hyperArmor) {
    }

    /** A second registration under the same id replaces the first. */
    public static synchronized void registerExactContext(ResourceLocation id, Function<LivingEntity, ?> resolver) {
        CONTEXTS.put(id, resolver);
    }

    /** The bonuses in force for the entity now, in registration order. */
    public static synchronized List<Bonus> exactContexts(LivingEntity entity) {
        List<Bonus> bonuses = new ArrayList<>();
        for (Function<LivingEntity, ?> resolver : CONTEXTS.values()) {
            if (resolver.apply(entity) instanceof Bonus bonus) bonuses.add(bonus);
        }
        return bonuses;
    }
}
