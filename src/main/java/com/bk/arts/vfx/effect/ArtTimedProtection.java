/*
 * Keeps timed protection started by an art, per living entity and clip name, and applies it until
 * the clip's spec reports it has expired. cast records an Entry holding the level and start time,
 * and lazily registers a poise provider with an optional addon. onDamage passes the incoming
 * amount through each live entry's damage function, and the provider sums the live entries' poise.
 * Both read through entries(), which prunes stale entries as it goes. Everything is cleared when
 * the server stops.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Timed damage and poise protection granted by an art, kept per actor and clip
 * until its spec says it has run out.
 */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts")
public final class ArtTimedProtection {
    private ArtTimedProtection() {}

    /**
     * started holds the level's m_46467_ value at cast; spec.alive compares it with the current
     * value from the same level.
     */
    private record Entry(ArtProtectionSpec spec, ServerLevel world, long started) {}

    /**
     * Weak keys let an entity's entries go once nothing else references it. The inner map is keyed
     * by clip, so recasting the same clip replaces its entry while different clips stack.
     */
    private static final Map<LivingEntity, Map<String, Entry>> ACTIVE = new WeakHashMap<>();
    /**
     * Set before the attempt, so a failed registration is never retried.
     */
    private static boolean registered;

    /** Registers the poise provider with the exact-context API once, only when it exists. */
    public static void register() {
        if (registered) return;
        registered = true;
        try {
            ClassLoader loader = ArtTimedProtection.class.getClassLoader();
            Class<?> api = Class.forName("com.epicfightaddon.api.AnimationPoiseBonuses", false, loader);
            Constructor<?> constructor = Class
                    .forName("com.epicfightaddon.api.AnimationPoiseBonuses$Bonus", false, loader)
                    .getConstructor(double.class, boolean.class);
            // Sums poise over the actor's live entries. For example, entries with poise 10 and 5
            // give a Bonus of 15.0 with false as its second argument, while a total of zero or
            // less gives null.
            Function<LivingEntity, Object> provider = actor -> {
                double poise = entries(actor).stream().mapToDouble(e -> e.spec.poise()).sum();
                if (poise <= 0.0) return null;
                try {
                    return constructor.newInstance(poise, false);
                } catch (ReflectiveOperationException error) {
                    // Wrapped because a Function cannot throw the checked reflective exception.
                    throw new IllegalStateException(error);
                }
            };
            api.getMethod("registerExactContext", ResourceLocation.class, Function.class)
                    .invoke(null, new ResourceLocation("bks_weapon_arts", "timed_art_protection"), provider);
        } catch (ClassNotFoundException absentPoiseAddon) {
            // The poise addon is optional.
        } catch (ReflectiveOperationException | LinkageError failure) {
            // Reaching here means the addon is present but lacks the expected constructor or
            // method; this is logged once and registration is not retried.
            BKWeaponArts.LOGGER.warn("Timed art poise requires the exact-context Poise API", failure);
        }
    }

    private static List<Entry> entries(LivingEntity actor) {
        // A null actor, or one whose level has f_46443_ set, never reports protection.
        if (actor == null || actor.m_9236_().f_46443_) return List.of();
        var entries = ACTIVE.get(actor);
        if (entries == null) return List.of();
        // Drop expired entries and those whose actor died, was removed or changed level.
        entries.values().removeIf(entry -> !actor.m_6084_() || actor.m_213877_()
                || actor.m_9236_() != entry.world || !entry.spec.alive(entry.started, entry.world.m_46467_()));
        // The emptied inner map is dropped so the actor leaves ACTIVE entirely.
        if (entries.isEmpty()) {
            ACTIVE.remove(actor);
            return List.of();
        }
        // A copy, so callers iterate a fixed snapshot while later calls prune the live map.
        return List.copyOf(entries.values());
    }

    /** Start or replace one recognized timed art's per-clip protection. */
    public static boolean cast(ServerLevel level, LivingEntity actor, String clip, boolean preview) {
        ArtProtectionSpec spec = ArtProtectionSpec.forClip(clip);
        // Clips without a spec are not timed arts; nothing is recorded and the caller sees false.
        if (spec == null) return false;
        // A preview plays the sound and returns true but records no protection and registers
        // nothing.
        if (!preview) {
            register();
            ACTIVE.computeIfAbsent(actor, ignored -> new HashMap<>())
                    .put(clip, new Entry(spec, level, level.m_46467_()));
        }
        var soundId = new ResourceLocation("epicfight", "skill.endurance");
        // The sound is played only when that id is present in the sound registry.
        if (BuiltInRegistries.f_256894_.m_7804_(soundId)) {
            level.m_5594_(null, actor.m_20183_(), BuiltInRegistries.f_256894_.m_7745_(soundId),
                    SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        return true;
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamage(LivingHurtEvent event) {
        // Damage whose source carries this tag passes through untouched.
        if (event.getSource().m_269533_(DamageTypeTags.f_268630_)) return;
        double amount = event.getAmount();
        // Entries chain: each spec's damage() receives the previous entry's result, in the map's
        // iteration order.
        for (Entry entry : entries(event.getEntity())) amount = entry.spec.damage(amount);
        // The amount is always written back, even when there are no entries, in which case it
        // keeps its original float value.
        event.setAmount((float) amount);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Prevents entries, and the levels they hold, from carrying over into a later server in
        // the same process.
        ACTIVE.clear();
    }
}
