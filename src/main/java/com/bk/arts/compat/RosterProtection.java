/*
 * Supplies per-animation protection (extra poise and hyper armor) from the bundled protection
 * profiles to the epicfight_poise addon, which is reached only through reflection. register hooks
 * a resolver into the addon once; the addon then calls bonus with an entity, which asks active for
 * the profile window matching that entity's current animation and time, and wraps the result in
 * the addon's Bonus object. hyperArmor uses the same lookup for local callers. Shared static flags
 * switch parts off permanently after the first reflective or runtime failure, so each failure path
 * logs only once.
 */
package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterMeleeSelections;
import com.bk.arts.art.RosterProtectionProfiles;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.util.AnimationIds;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Registers reviewed source protection windows with the Poise addon through reflection.
 * Without the exact-window API no protection is granted.
 */
public final class RosterProtection {
    /**
     * Set before any reflective lookup, so a registration that fails is never retried.
     */
    private static boolean registered;
    private static boolean disabled;
    /**
     * Set by active after a runtime failure; from then on every profile lookup returns null.
     */
    private static boolean profileResolutionDisabled;
    /**
     * Constructor Bonus(double, boolean) of the addon, cleared to null by disable.
     */
    private static Constructor<?> bonusConstructor;

    private RosterProtection() {}

    /**
     * True only when the current animation sits inside a profile window granting hyper armor;
     * false for a null patch or any failed lookup.
     */
    public static boolean hyperArmor(LivingEntityPatch<?> patch) {
        RosterProtectionProfiles.Protection protection = active(patch);
        return protection != null && protection.hyperArmor();
    }

    public static void register() {
        if (registered) return;
        // When the addon is not loaded nothing is marked registered, so a later call can still
        // register.
        if (!ModList.get().isLoaded("epicfight_poise")) return;
        registered = true;
        RosterPhasePoise.register();
        try {
            ClassLoader loader = RosterProtection.class.getClassLoader();
            Class<?> bridge = Class.forName("com.epicfightaddon.api.AnimationPoiseBonuses", false, loader);
            Class<?> bonus = Class.forName("com.epicfightaddon.api.AnimationPoiseBonuses$Bonus", false, loader);
            Method register = bridge.getMethod("registerExactContext", ResourceLocation.class, Function.class);
            // Looked up only to confirm the exact-context API exists; if it is absent, the
            // NoSuchMethodException reaches disable before any resolver is registered.
            bridge.getMethod("exactContexts", LivingEntity.class);
            bonusConstructor = bonus.getConstructor(double.class, boolean.class);
            Function<LivingEntity, Object> resolver = RosterProtection::bonus;
            // The addon receives the resolver under this id and obtains its values from bonus.
            register.invoke(null, new ResourceLocation("bks_weapon_arts", "reviewed_protection"), resolver);
        } catch (ReflectiveOperationException | LinkageError exception) {
            disable(exception);
        }
    }

    /**
     * Returns null, meaning no bonus, when disabled, for a null entity, or when m_9236_().f_46443_
     * is set; otherwise builds a Bonus from the active profile's extraPoise and hyperArmor.
     */
    private static Object bonus(LivingEntity entity) {
        if (disabled || entity == null || entity.m_9236_().f_46443_) return null;
        try {
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            RosterProtectionProfiles.Protection protection = active(patch);
            return protection == null ? null : bonusConstructor.newInstance(
                    protection.extraPoise(), protection.hyperArmor());
        } catch (ReflectiveOperationException | LinkageError exception) {
            // A failed constructor call switches protection off for every later call.
            disable(exception);
            return null;
        }
    }

    /**
     * Logs only on the first failure, then clears the constructor so bonus never uses it again.
     */
    private static void disable(Throwable exception) {
        if (!disabled) BKWeaponArts.LOGGER.warn(
                "Reviewed source armor windows need the exact-window Poise API; protection omitted, "
                        + "no whole-clip fallback", exception);
        disabled = true;
        bonusConstructor = null;
    }

    /**
     * Registers clip-wide multipliers only for clips whose weapon phases all share the same
     * outgoing stance multiplier.
     */
    private static void registerOutgoing() {
        try {
            RosterTimeline timeline = RosterAnimations.timeline();
            Map<String, Double> values = new LinkedHashMap<>();
            Map<RosterMeleeSelections.Key, RosterMeleeSelections.Selection> selections =
                    RosterMeleeSelections.bundled(timeline).all();
            // A clip qualifies when the selection of every weapon phase carries exactly this
            // entry's multiplier; e.g. phases at 1.5 and 1.5 register 1.5, while 1.5 and 1.2
            // register nothing for that clip.
            for (Map.Entry<RosterMeleeSelections.Key, RosterMeleeSelections.Selection> entry : selections.entrySet()) {
                RosterTimeline.Clip clip = timeline.clip(entry.getKey().clip());
                var phases = RosterMeleeSelections.weaponPhases(clip);
                double stance = entry.getValue().outgoingStanceMultiplier();
                if (phases.stream().allMatch(phase -> {
                    RosterMeleeSelections.Selection candidate = selections.get(
                            new RosterMeleeSelections.Key(clip.id(), phase.sourceEvent()));
                    // Exact double equality; a phase with no selection makes the whole clip fail
                    // the check.
                    return candidate != null && candidate.outgoingStanceMultiplier() == stance;
                })) values.put(clip.path(), stance);
            }
            ClassLoader loader = RosterProtection.class.getClassLoader();
            Method poise = Class.forName("com.epicfightaddon.api.PoiseAttackMultipliers", false, loader)
                    .getMethod("registerMultiplier", ResourceLocation.class, double.class);
            Method stance = Class.forName("com.epicfightaddon.api.StanceAttackMultipliers", false, loader)
                    .getMethod("registerMultiplier", ResourceLocation.class, double.class);
            // Each qualifying clip path becomes a bks_weapon_arts id registered with both the
            // stance and poise tables; a failure part way leaves earlier entries registered.
            for (Map.Entry<String, Double> value : values.entrySet()) {
                ResourceLocation id = new ResourceLocation("bks_weapon_arts", value.getKey());
                stance.invoke(null, id, value.getValue());
                poise.invoke(null, id, value.getValue());
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            BKWeaponArts.LOGGER.warn(
                    "Reviewed melee stance/poise multipliers unavailable; normal weapon values retained",
                    exception);
        }
    }

    /**
     * Returns null for a null patch, a missing animator, an empty or finished player, or an
     * animation without an id; otherwise asks the bundled profiles for the window at the computed
     * time.
     */
    public static RosterProtectionProfiles.Protection active(LivingEntityPatch<?> patch) {
        if (profileResolutionDisabled || patch == null) return null;
        try {
            if (patch.getAnimator() == null) return null;
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            if (player == null || player.isEmpty() || player.isEnd()) return null;
            AssetAccessor<? extends StaticAnimation> accessor = player.getRealAnimation();
            if (accessor == null || accessor.get() == null) return null;
            ResourceLocation animation = AnimationIds.id(accessor.get());
            if (animation == null) return null;
            double source = player.getElapsedTime();
            // During a link animation the time is mapped onto the target clip as its next start
            // time minus the link time still remaining. Example: next start 0.3, link total 0.2,
            // elapsed 0.05 gives 0.3 - 0.15 = 0.15; the remaining time is clamped at zero, so an
            // overrun link yields the next start time.
            if (player.getAnimation().get() instanceof LinkAnimation link) {
                source = link.getNextStartTime() - Math.max(0.0F, link.getTotalTime() - player.getElapsedTime());
            }
            return Profiles.VALUE.active(animation.toString(), source);
        } catch (RuntimeException | LinkageError exception) {
            profileResolutionDisabled = true;
            BKWeaponArts.LOGGER.warn(
                    "Reviewed protection profile resolution failed; source windows disabled", exception);
            return null;
        }
    }

    /**
     * Holder class: the bundled profiles load on the first read of VALUE, which only happens once
     * active passes its early checks.
     */
    private static final class Profiles {
        static final RosterProtectionProfiles VALUE = RosterProtectionProfiles.bundled();
    }
}
