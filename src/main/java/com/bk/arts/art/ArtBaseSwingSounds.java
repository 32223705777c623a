/*
 * Picks and plays the swing sound for a weapon family. On the first call it looks up the class
 * com.er.weapon.ApprovedWeaponSounds by reflection and caches its choice method together with the
 * event, pitch and optional volume accessors of the returned value. When that lookup or a later
 * call fails, a whoosh sound is picked from substrings of the family name. play then resolves the
 * chosen id in the sound registry and plays it one block above the actor's feet.
 */
package com.bk.arts.art;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Plays the ER-reviewed base-attack sound without compile-time ER coupling. */
public final class ArtBaseSwingSounds {
    /**
     * Reflective handles filled once by selected; a null choice means every call takes the
     * fallback path, and a null volume on its own means a volume of 1.
     */
    private static Method choice, event, pitch, volume;
    private static boolean probed;
    private record Cue(String event, float pitch, float volume) {}

    private ArtBaseSwingSounds() {}

    /**
     * An id that fails to parse or names an unregistered sound plays nothing; the null player
     * argument makes the sound audible to every nearby player, including the actor.
     */
    public static void play(ServerLevel level, LivingEntity actor, ItemStack stack, String family) {
        Cue cue = selected(stack, family);
        ResourceLocation id = ResourceLocation.m_135820_(cue.event());
        SoundEvent sound = id == null ? null : BuiltInRegistries.f_256894_.m_6612_(id).orElse(null);
        if (sound != null) level.m_6263_(null, actor.m_20185_(), actor.m_20186_() + 1.0, actor.m_20189_(),
                sound, SoundSource.PLAYERS, cue.volume(), cue.pitch());
    }

    private static Cue selected(ItemStack stack, String family) {
        // probed is set before the lookup, so a missing class is probed once and not again on
        // every swing.
        if (!probed) {
            probed = true;
            try {
                var type = Class.forName("com.er.weapon.ApprovedWeaponSounds", false,
                        ArtBaseSwingSounds.class.getClassLoader());
                choice = type.getMethod("choice", String.class, String.class, boolean.class);
                var value = choice.getReturnType();
                event = value.getMethod("event");
                pitch = value.getMethod("pitch");
                // volume is optional on the returned type; without it the cue keeps a volume of 1.
                try { volume = value.getMethod("volume"); } catch (NoSuchMethodException e) { volume = null; }
            } catch (ReflectiveOperationException | LinkageError e) {
                choice = null; // ER sound table unavailable
            }
        }
        if (choice != null) {
            try {
                var item = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
                // Passes the item's namespace only, not its full id, along with the family and a
                // constant false; a null result falls through to the whoosh.
                Object value = choice.invoke(null, item.m_135827_(), family, false);
                if (value != null) return new Cue((String) event.invoke(value), (Float) pitch.invoke(value),
                        volume == null ? 1f : (Float) volume.invoke(value));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {}
        }
        // Fallback: an explicit Epic Fight whoosh chosen by weapon family.
        boolean hard = family.contains("greataxe") || family.contains("colossal");
        boolean fast = family.contains("dagger") || family.contains("twinblade") || family.equals("curved_sword");
        return new Cue("epicfight:entity.weapon." + (hard ? "whoosh_hard" : fast ? "whoosh_small" : "whoosh"),
                hard ? .85f : 1f, 1f);
    }
}
