/*
 * Fires Wall of Sparks source bullets from a caster's weapon during an animation, so that each
 * numbered source bullet is released once per animation run. Ownership is kept per caster in a
 * weak map keyed by animation generation and clip, and a follow-on clip may inherit the first
 * clip's set. cast() then either hands a repeating source to a Trigger that emits chains at fixed
 * clock steps while the clip keeps playing, or builds a fan of directions and queues one
 * RollingSparks chain. Previews skip ownership and use a fixed origin.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.FlightSpec;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Numbered release ownership for Wall of Sparks source events. */
public final class WallSparks {
    /**
     * generation and clip identify the animation run; roots holds the source bullet ids already
     * released in it.
     */
    private record Releases(long generation, String clip, Set<Integer> roots) {}
    /**
     * Weak keys let an entry go once nothing else holds the caster.
     */
    private static final Map<LivingEntity, Releases> RELEASES = new WeakHashMap<>();

    private WallSparks() {}

    /**
     * True the first time a source bullet is released in the current animation run;
     * the second Wall of Sparks clip continues the first one's set.
     */
    private static boolean firstRelease(LivingEntity caster, JsonObject row) {
        long generation = AnimationRelease.generation(caster);
        String clip = row.get("clip").getAsString();
        Releases old = RELEASES.get(caster);
        // Any change of generation or clip starts a new record, normally with an empty set.
        if (old == null || old.generation() != generation || !old.clip().equals(clip)) {
            // The one exception is the next generation playing the second clip right after the
            // first. It keeps the same set, so a bullet released in the first clip is not released
            // again in the second.
            boolean continuation = old != null
                    && generation == old.generation() + 1L
                    && old.clip().equals("biped_weaponart_wall_of_sparks_040000")
                    && clip.equals("biped_weaponart_wall_of_sparks_040001");
            old = new Releases(generation, clip, continuation ? old.roots() : new HashSet<>());
            RELEASES.put(caster, old);
        }
        // Set.add is true only for a new id; bullet 7 twice in one run gives true, then false.
        return old.roots().add(row.get("sourceBullet").getAsInt());
    }

    public static void cast(ServerLevel level, LivingEntity caster, JsonObject row, FlightSpec visual, float damage, boolean preview) {
        // Previews bypass the once-per-run check and never touch RELEASES.
        if (!preview && !firstRelease(caster, row)) return;
        int root = row.get("sourceBullet").getAsInt();
        // This bullet's source table row decides between the repeating path and the fan path.
        JsonObject source = RollingSparks.ROWS.get(root);
        // Repeating sources emit one chain now at the release time, and the Trigger adds more as
        // the clip plays.
        if (source.get("shootInterval").getAsDouble() > 0.0) {
            Trigger trigger = new Trigger(level, caster, row, visual, preview);
            trigger.emit(row.get("release").getAsFloat());
            EffectTicker.add(trigger);
            return;
        }
        Vec3 origin = origin(caster, row, row.get("release").getAsFloat(), preview);
        // The heading comes from the weapon frame's yaw with zero pitch.
        Vec3 heading = Vec3.m_82498_(0f, WeaponDirection.frame(caster).yaw());
        List<Vec3> directions = new ArrayList<>();
        // Direction i is the heading turned by yaw + i * yawStep degrees. For example, count 3,
        // yaw -10 and yawStep 10 give -10, 0 and 10.
        for (int i = 0; i < source.get("count").getAsInt(); i++)
            directions.add(heading.m_82524_((float) Math.toRadians(source.get("yaw").getAsDouble() + i * source.get("yawStep").getAsDouble())));
        EffectTicker.add(new RollingSparks.Chain(level, caster, visual, origin, directions, root, damage, preview, true));
        // Only this one source id plays the launch sound.
        if (root == 200002900) ReviewedIgnitionSounds.play(level, origin, visual.school(), "launch");
    }

    static Vec3 origin(LivingEntity caster, JsonObject row, float time, boolean preview) {
        // Previews use a point 1.1 above the caster's position instead of sampling an animation.
        if (preview) return caster.m_20182_().m_82520_(0.0, 1.1, 0.0);
        AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = RosterAnimations.byName(row.get("clip").getAsString());
        // An unknown clip name fails with an exception instead of launching from some other point.
        if (animation == null) throw new IllegalStateException("Missing Wall source animation");
        // Uses the clip's main-hand attachment point at the given time.
        return WeaponPathSample.attachment(caster, animation.get(), time, InteractionHand.MAIN_HAND);
    }

    /**
     * Re-emits a repeating source every 0.1 of animation clock from its release time until its end
     * time, as long as the caster keeps playing the same clip.
     */
    static final class Trigger implements TickingEffect {
        final ServerLevel level;
        final LivingEntity caster;
        final JsonObject row;
        final FlightSpec visual;
        final boolean preview;
        final StaticAnimation animation;
        final float start;
        final float end;
        /**
         * Emission index; step 0 is the one cast() emits at start, so ticking begins at start +
         * 0.1.
         */
        int next = 1;
        /**
         * Ticks run so far; the effect gives up after 30.
         */
        int age;

        Trigger(ServerLevel level, LivingEntity caster, JsonObject row, FlightSpec visual, boolean preview) {
            this.level = level;
            this.caster = caster;
            this.row = row;
            this.visual = visual;
            this.preview = preview;
            this.animation = RosterAnimations.byName(row.get("clip").getAsString()).get();
            this.start = row.get("release").getAsFloat();
            this.end = row.get("end").getAsFloat();
        }

        void emit(float time) {
            // Trigger chains carry zero damage and one fixed direction, with the origin resampled
            // at each emit time.
            EffectTicker.add(new RollingSparks.Chain(level, caster, visual, WallSparks.origin(caster, row, time, preview), List.of(Vec3.f_82478_), row.get("sourceBullet").getAsInt(), 0f, preview, true));
        }

        @Override
        public boolean tick() {
            // Ends as soon as the caster is removed, changes level, or 30 ticks have passed.
            if (caster.m_213877_() || caster.m_9236_() != level || age++ >= 30) return true;
            LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(caster, LivingEntityPatch.class);
            if (patch == null || patch.getServerAnimator() == null) return true;
            AnimationPlayer player = patch.getServerAnimator().getPlayerFor(null);
            // Ends once the caster stops playing this exact clip, so an interrupted animation
            // stops the emissions.
            if (player == null || player.getRealAnimation() == null || player.getRealAnimation().get() != animation) return true;
            float clock = player.getElapsedTime();
            // A non-finite clock, or one more than 0.051 behind start, also ends it.
            if (!Float.isFinite(clock) || clock < start - 0.051f) return true;
            // Catches up on all steps due by now, stopping short of end. For example, start 0.2,
            // end 0.55 and clock 0.41 emit 0.3 and 0.4, a later tick emits 0.5, and 0.6 would
            // reach end. The epsilons absorb float rounding.
            while (start + next * 0.1f < end - 0.00001f && start + next * 0.1f <= clock + 0.00001f) {
                emit(start + next * 0.1f);
                next++;
            }
            // Done once the next step would reach end.
            return start + next * 0.1f >= end - 0.00001f;
        }
    }
}
