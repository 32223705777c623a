/*
 * Decides when a weapon art's opening trail should begin at time zero, and keeps trail audio alive
 * during the lead-in before that trail. firstStart finds the earliest authored trail start for a
 * hand. extend uses that value to stretch the matching trail back to zero when a wake key exists.
 * touchPreparation, called each client tick, touches PersistentTrailAudio for every hand still
 * ahead of its first trail. Both respect enabled, which rejects clips disabled in
 * SourceVisualWindows or whose roster binding turns weapon trails off.
 */
package com.bk.arts.client;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.SourceVisualWindows;
import com.bk.arts.vfx.effect.RosterEffectBindings;

import java.util.List;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Handles the span before the first authored weapon trail of a clip starts.
 */
public final class ElementalTrailStartup {
    private ElementalTrailStartup() {
    }

    /**
     * Cached once, because values() builds a new array on every call.
     */
    private static final Layer.Priority[] PRIORITIES = Layer.Priority.values();
    private static final InteractionHand[] HANDS = InteractionHand.values();

    private static boolean enabled(final String clip) {
        if (SourceVisualWindows.disabled(clip)) {
            return false;
        }
        final String id = ParticleSchoolProfiles.canonicalClip(clip);
        // Clips that don't map to a canonical roster id stay enabled.
        return id == null || RosterEffectBindings.weaponTrailsEnabled(id);
    }

    /**
     * Returns the smallest startTime among trails of the given hand, where a null hand matches all
     * trails and a null trail hand counts as MAIN_HAND. Trails whose end is not after their start
     * are skipped, and positive infinity means none were found. For example, main-hand trails at
     * 0.3 to 0.6 and 0.5 to 0.8 give 0.3.
     */
    static double firstStart(final StaticAnimation animation, final String hand) {
        double first = Double.POSITIVE_INFINITY;
        for (final TrailInfo t : animation.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of())) {
            final String actual = (t.hand() == null ? InteractionHand.MAIN_HAND : t.hand()).name();
            if ((hand == null || hand.equals(actual)) && t.endTime() > t.startTime()) {
                first = Math.min(first, t.startTime());
            }
        }
        return first;
    }

    public static TrailInfo extend(final TrailInfo info,
                                   final LivingEntityPatch<?> owner,
                                   final AssetAccessor<? extends StaticAnimation> animation) {
        final String clip = animation.registryName().toString();
        if (!enabled(clip)) {
            return info;
        }
        // The trail that opens the clip is stretched back to time zero when a wake applies to it.
        final InteractionHand authored = info.hand() == null ? InteractionHand.MAIN_HAND : info.hand();
        final double first = firstStart(animation.get(), authored.name());
        // Only the trail whose start equals the earliest one, within 1e-6, is stretched, and only
        // when that start is after zero. A trail at 0.3 becomes 0.0 to its end time, while a later
        // one at 0.5 is left unchanged.
        if (first > 0.0D && !(Math.abs(info.startTime() - first) > 1.0E-6D)) {
            final String wake = VisualTrailProfiles.wakeKey(clip,
                    owner.getOriginal(), authored.name());
            if (wake != null && !wake.isBlank()) {
                return info.unpackAsBuilder().time(0.0F, info.endTime()).create();
            }
        }
        return info;
    }

    /**
     * True only for clips in this mod's namespace while elapsed seconds fall before the first
     * trail. With a first trail at 0.3, it gives true at 0.2, and false at 0.3 or when the clip
     * has no trail.
     */
    static boolean preparation(final String clip, final double seconds, final String hand) {
        if (clip == null || !clip.startsWith("bks_weapon_arts:") || seconds < 0.0D) {
            return false;
        }
        final String id = ParticleSchoolProfiles.canonicalClip(clip);
        final AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = id == null
                ? null : RosterAnimations.byName(id);
        if (animation == null) {
            return false;
        }
        final double first = firstStart(animation.get(), hand);
        return Double.isFinite(first) && seconds < first;
    }

    /**
     * Keeps the trail audio alive for every playing layer whose clip has not yet reached its first trail.
     */
    static void touchPreparation(final LivingEntityPatch<?> patch) {
        if (!(patch.getAnimator() instanceof ClientAnimator animator)) {
            return;
        }
        // Index 0 reads the base layer and indexes 1 to length read the layer for each priority,
        // so the loop runs once more than there are priorities.
        for (int i = 0; i <= PRIORITIES.length; ++i) {
            final AnimationPlayer clock = (i == 0 ? animator.baseLayer : animator.baseLayer.getLayer(PRIORITIES[i - 1])).animationPlayer;
            if (clock == null || clock.isEnd()) {
                continue;
            }
            final var animation = clock.getRealAnimation();
            if (animation == null || !ArtTrailScope.owns(animation, null)
                    || !enabled(animation.registryName().toString())) {
                continue;
            }
            // Negative elapsed time is clamped to zero, so the lead-in counts from the clip's
            // start.
            final double seconds = Math.max(0.0F, clock.getElapsedTime());
            for (final InteractionHand hand : HANDS) {
                final double first = firstStart(animation.get(), hand.name());
                // Each hand with a trail still ahead refreshes the looping audio for its wake. A
                // null wake leaves that hand silent.
                if (Double.isFinite(first) && !(seconds >= first)) {
                    final String wake = VisualTrailProfiles.wakeKey(
                            animation.registryName().toString(),
                            patch.getOriginal(), hand.name());
                    if (wake != null) {
                        PersistentTrailAudio.touch(patch.getOriginal(), wake);
                    }
                }
            }
        }
    }
}
