/*
 * Ties effects to the Epic Fight animation that cast them. Each living entity with an animation
 * patch has a generation number that rises by one whenever an action animation starts on it: a
 * different non-repeating clip, or the same clip started again. Falling back to a looping motion
 * (idle, walk) or ending does not count, so the generation changes exactly when a play is cut or
 * followed by another. Entities without a patch have generation -1. Generations are observed when
 * asked for and, for every entity already asked about, once per server tick through poll, so a
 * change between two questions is not missed.
 *
 * A Token captures an entity's generation and the game time. It is cancelled once that entity's
 * generation has moved on (never, for an entity without a patch); cancelled() observes the
 * animation and latches, cancelledSnapshot() only reads what was last observed. elapsedTicks counts
 * game ticks since the capture, and ready(n) says n of them have passed.
 */
package com.bk.arts.vfx.effect;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class AnimationRelease {
    /** What was last seen playing on one entity, and its generation. */
    private static final class Track {
        DynamicAnimation real;
        DynamicAnimation shown;
        float elapsed;
        boolean ended;
        long generation;
    }

    private static final Map<LivingEntity, Track> TRACKS = new WeakHashMap<>();

    private AnimationRelease() {}

    /** The entity's current generation, or -1 when it has no animation patch. */
    public static synchronized long generation(LivingEntity entity) {
        AnimationPlayer player = player(entity);
        if (player == null) return -1L;
        Track track = TRACKS.get(entity);
        if (track == null) {
            // The first look only records the present play; it starts no generation.
            track = new Track();
            record(track, player);
            TRACKS.put(entity, track);
        } else {
            observe(track, player);
        }
        return track.generation;
    }

    public static Token capture(LivingEntity entity) {
        return new Token(entity, generation(entity), entity.m_9236_());
    }

    /** Observes every tracked entity once; removed entities are forgotten. Called each server tick. */
    public static synchronized void poll() {
        for (Iterator<Map.Entry<LivingEntity, Track>> it = TRACKS.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<LivingEntity, Track> entry = it.next();
            AnimationPlayer player = entry.getKey().m_213877_() ? null : player(entry.getKey());
            if (player == null) it.remove();
            else observe(entry.getValue(), player);
        }
    }

    public static synchronized void clear() {
        TRACKS.clear();
    }

    /** True while the entity still runs, unended, the action play of that generation. */
    static synchronized boolean playing(LivingEntity entity, long generation) {
        if (generation < 0L || generation(entity) != generation) return false;
        Track track = TRACKS.get(entity);
        return track != null && action(track.real) && !track.ended;
    }

    private static synchronized long observed(LivingEntity entity) {
        Track track = TRACKS.get(entity);
        return track == null ? -1L : track.generation;
    }

    private static AnimationPlayer player(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        return patch == null || patch.getAnimator() == null ? null : patch.getAnimator().getPlayerFor(null);
    }

    private static void observe(Track track, AnimationPlayer player) {
        DynamicAnimation real = player.getRealAnimation() == null ? null : player.getRealAnimation().get();
        DynamicAnimation shown = player.getAnimation() == null ? null : player.getAnimation().get();
        float elapsed = player.getElapsedTime();
        // The same clip counts as started again when a new link into it begins, or when its own
        // clock runs backwards without a change of shown animation.
        boolean restarted = real == track.real && (shown != track.shown
                ? shown != null && shown.isLinkAnimation() : elapsed + 1.0E-4F < track.elapsed);
        if ((real != track.real || restarted) && action(real)) track.generation++;
        record(track, player);
    }

    private static void record(Track track, AnimationPlayer player) {
        track.real = player.getRealAnimation() == null ? null : player.getRealAnimation().get();
        track.shown = player.getAnimation() == null ? null : player.getAnimation().get();
        track.elapsed = player.getElapsedTime();
        track.ended = player.isEnd();
    }

    private static boolean action(DynamicAnimation animation) {
        return animation != null && !animation.isRepeat() && animation != Animations.EMPTY_ANIMATION;
    }

    /** One captured play: cancelled when the entity's generation moves on. */
    public static final class Token {
        private final LivingEntity entity;
        private final long generation;
        private final Level level;
        private final long start;
        private boolean cancelled;

        private Token(LivingEntity entity, long generation, Level level) {
            this.entity = entity;
            this.generation = generation;
            this.level = level;
            this.start = level.m_46467_();
        }

        public boolean cancelled() {
            if (!this.cancelled && this.generation >= 0L && generation(this.entity) != this.generation) {
                this.cancelled = true;
            }
            return this.cancelled;
        }

        /** Like cancelled, from the last observation only: reads without looking at the animation. */
        public boolean cancelledSnapshot() {
            return this.cancelled || this.generation >= 0L && observed(this.entity) != this.generation;
        }

        public int elapsedTicks() {
            return (int) Math.max(0L, this.level.m_46467_() - this.start);
        }

        public boolean ready(int ticks) {
            return elapsedTicks() >= ticks;
        }
    }
}
