/*
 * Gives the epicfight_poise addon the outgoing stance and poise multiplier of each roster weapon
 * phase that roster_melee_selections.json selects, reached through reflection like the rest of the
 * addon bridge. register hands one exact-context resolver to both the stance and the poise table;
 * for an attacker it answers the selected multiplier while the attacker's current roster clip is
 * inside a selected phase's hit window (pre-delay to contact, one tick of slack at the end), and
 * null otherwise, so a clip whose phases differ still gets each phase's own value. A failure is
 * logged once and leaves the addon's normal values.
 */
package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterMeleeSelections;
import com.bk.arts.art.RosterTimeline;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class RosterPhasePoise {
    /** One tick of slack, so a hit resolved on the tick that passes contact still counts. */
    private static final double SLACK = 0.05;
    /** Selected hit windows per clip name; empty until register succeeds. */
    private static Map<String, List<Window>> windows = Map.of();

    private RosterPhasePoise() {}

    private record Window(double from, double to, double multiplier) {}

    public static void register() {
        try {
            ClassLoader loader = RosterPhasePoise.class.getClassLoader();
            Method stance = Class.forName("com.epicfightaddon.api.StanceAttackMultipliers", false, loader)
                    .getMethod("registerExactContext", ResourceLocation.class, Function.class);
            Method poise = Class.forName("com.epicfightaddon.api.PoiseAttackMultipliers", false, loader)
                    .getMethod("registerExactContext", ResourceLocation.class, Function.class);
            windows = selectedWindows();
            Function<LivingEntity, Object> resolver = RosterPhasePoise::multiplier;
            ResourceLocation id = new ResourceLocation("bks_weapon_arts", "roster_phase_poise");
            stance.invoke(null, id, resolver);
            poise.invoke(null, id, resolver);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            BKWeaponArts.LOGGER.warn(
                    "Roster per-phase stance/poise multipliers unavailable; normal weapon values retained",
                    exception);
        }
    }

    private static Map<String, List<Window>> selectedWindows() {
        RosterTimeline timeline = RosterAnimations.timeline();
        Map<String, List<Window>> selected = new HashMap<>();
        RosterMeleeSelections.bundled(timeline).all().forEach((key, selection) -> {
            for (RosterTimeline.Phase phase : RosterMeleeSelections.weaponPhases(timeline.clip(key.clip()))) {
                if (phase.sourceEvent() != key.sourceEvent()) continue;
                selected.computeIfAbsent(key.clip(), clip -> new ArrayList<>()).add(new Window(
                        phase.preDelay(), phase.contact() + SLACK, selection.outgoingStanceMultiplier()));
            }
        });
        return selected;
    }

    /** The multiplier of the selected phase the attacker is striking in now, or null. */
    private static Object multiplier(LivingEntity attacker) {
        if (attacker == null || attacker.m_9236_().f_46443_) return null;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        if (patch == null || patch.getAnimator() == null) return null;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        // During the link into a clip none of its phases has begun.
        if (player == null || player.isEmpty() || player.isEnd()
                || player.getAnimation().get() instanceof LinkAnimation) return null;
        String clip = RosterAnimations.nameOf(player.getRealAnimation());
        double time = player.getElapsedTime();
        for (Window window : windows.getOrDefault(clip == null ? "" : clip, List.of())) {
            if (time >= window.from() && time <= window.to()) return window.multiplier();
        }
        return null;
    }
}
