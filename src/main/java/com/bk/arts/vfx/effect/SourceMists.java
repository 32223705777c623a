/*
 * Launches a mist from just in front of the caster's eyes and registers it with EffectTicker,
 * which ticks it until tick returns true. A poison mist first drifts forward as one small sphere
 * for at most three ticks, stopping early at a wall or creature, then becomes a cloud that grows
 * for 80 ticks. A sleep mist instead sends seven streams fanned across 90 degrees for 24 ticks.
 * Every tick, touch sweeps the current volume for eligible creatures in line of sight and applies
 * the captured payload through MistBuildup, rate-limited per creature by the next map, while draw
 * sends the visuals as FlightPacket messages.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.compat.MistBuildup;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Server-side mist clouds that spread from the caster and apply buildup to creatures they reach. */
public final class SourceMists {
    private SourceMists() {}

    public static void cast(ServerLevel level, LivingEntity caster, FlightSpec visual, boolean poison, boolean preview) {
        Vec3 aim = ForwardArcAim.direction(caster, false);
        Vec3 eye = caster.m_146892_();
        Vec3 desired = eye.m_82549_(aim.m_82490_(0.65)).m_82520_(0.0, -0.35, 0.0);
        BlockHitResult wall = level.m_45547_(new ClipContext(eye, desired, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // When the clip hits a block, the origin is set 0.05 back from the hit point toward the
        // eye so the mist does not start inside the wall; otherwise the unobstructed point is
        // used.
        Vec3 origin = wall.m_6662_() == HitResult.Type.MISS ? desired : wall.m_82450_().m_82549_(eye.m_82546_(desired).m_82541_().m_82490_(0.05));
        EffectTicker.add(new Mist(level, caster, visual, origin, aim, poison, preview));
        ReviewedIgnitionSounds.play(level, origin, visual.school(), "launch");
    }

    /** A poison cloud that flies briefly and then expands, or a fan of sleep mist streams. */
    static final class Mist implements TickingEffect {
        final ServerLevel level;
        final LivingEntity caster;
        final FlightSpec visual;
        final boolean poison;
        final boolean preview;
        final Vec3 direction;
        final MistBuildup.Payload payload;
        /**
         * Maps a creature's UUID to the age at which it may next receive buildup; a missing entry
         * means age 0, so the first contact always applies.
         */
        final Map<UUID, Integer> next = new HashMap<>();
        final Vec3[] points;
        final boolean[] stopped;
        Vec3 center;
        int age;
        /**
         * Stays -1 while a poison mist is in flight and counts cloud ticks from 0 once it expands.
         */
        int cloudAge = -1;
        int applications;

        Mist(ServerLevel level, LivingEntity caster, FlightSpec visual, Vec3 origin,
                Vec3 direction, boolean poison, boolean preview) {
            this.level = level;
            this.caster = caster;
            this.visual = visual;
            this.direction = direction;
            this.poison = poison;
            this.preview = preview;
            // Preview mists move and draw normally but carry no payload, so touch never applies
            // buildup for them.
            payload = preview ? null : MistBuildup.capture(caster, visual.school());
            center = origin;
            // Poison moves center and never advances these entries; sleep keeps one position per
            // stream, all starting at the origin.
            points = new Vec3[poison ? 1 : 7];
            Arrays.fill(points, origin);
            stopped = new boolean[points.length];
        }

        @Override
        public boolean tick() {
            // Ends the effect once the caster is gone or on another level, because every sweep
            // queries this level on the caster's behalf.
            if (caster.m_213877_() || caster.m_9236_() != level) {
                return true;
            }
            if (poison) {
                if (cloudAge >= 0) {
                    if (cloudAge >= SourceMistGeometry.POISON_TICKS) {
                        return true;
                    }
                    double radius = SourceMistGeometry.poisonRadius(cloudAge);
                    // A zero-length sweep (center to center) catches only creatures already inside
                    // the radius, applying 2.0 and allowing each creature again every 14 ticks.
                    touch(center, center, radius, 2.0F, 14);
                    if ((cloudAge & 1) == 0) {
                        // Particles go out every other tick with the remaining count capped at 12;
                        // e.g. at cloudAge 74 the value sent is 6.
                        draw(center, Vec3.f_82478_, radius, Math.min(12, SourceMistGeometry.POISON_TICKS - cloudAge), 8);
                    }
                    cloudAge++;
                    age++;
                    return cloudAge >= SourceMistGeometry.POISON_TICKS;
                }
                // Flight moves 0.6 per tick; the segment is cut first at the wall fraction and
                // then again at the first creature contact, which touch measures along the already
                // shortened segment.
                Vec3 desired = center.m_82549_(direction.m_82490_(0.6));
                double blockFraction = wallFraction(center, desired, SourceMistGeometry.START_RADIUS);
                Vec3 to = center.m_165921_(desired, blockFraction);
                double creatureFraction = touch(center, to, SourceMistGeometry.START_RADIUS, 1.0F, 14);
                if (creatureFraction < 1.0) {
                    to = center.m_165921_(to, creatureFraction);
                }
                draw(to, direction.m_82490_(0.02), SourceMistGeometry.START_RADIUS, 6, 3);
                center = to;
                age++;
                // A wall, a creature or a third flight tick turns the sphere into a cloud; on an
                // open path this happens at age 3, about 1.8 from the origin, and clearing next
                // lets creatures hit in flight be hit by the cloud at once.
                if (blockFraction < 1.0 || creatureFraction < 1.0 || age >= 3) {
                    cloudAge = 0;
                    next.clear();
                }
                return false;
            }
            if (age >= SourceMistGeometry.SLEEP_TICKS) {
                return true;
            }
            double radius = SourceMistGeometry.sleepRadius(age);
            double move = SourceMistGeometry.sleepStep(age);
            for (int i = 0; i < points.length; i++) {
                if (stopped[i]) {
                    continue;
                }
                // Stream i is turned by -45 + 15i degrees, so i = 0..6 covers -45 to +45 around
                // the aim.
                float yaw = (float) Math.toRadians(-45 + i * 15);
                Vec3 local = direction.m_82524_(yaw);
                Vec3 from = points[i];
                Vec3 desired = from.m_82549_(local.m_82490_(move));
                double fraction = wallFraction(from, desired, radius);
                Vec3 next = from.m_165921_(desired, fraction);
                // Sleep hits apply 1.0 and refresh after 1980 ticks, so within the 24-tick mist
                // each creature is dosed at most once.
                touch(from, next, radius, 1.0F, 1980);
                points[i] = next;
                if ((age & 1) == 0) {
                    draw(next, local.m_82490_(0.012), radius,
                            Math.min(8, SourceMistGeometry.SLEEP_TICKS - age), 2);
                }
                // A stream that met a wall stays where it stopped for the rest of the effect.
                if (fraction < 1.0) {
                    stopped[i] = true;
                }
            }
            return ++age >= SourceMistGeometry.SLEEP_TICKS;
        }

        /**
         * Returns how much of from→to a volume of the given radius can travel before block
         * collision, by inflating each nearby collision box by radius and clipping the segment
         * against it. The result is 0.0 when from already lies inside an inflated box, 1.0 for a
         * segment shorter than 1e-8, and otherwise the nearest hit pulled back by 0.001 and
         * clamped at 0.
         */
        private double wallFraction(Vec3 from, Vec3 to, double radius) {
            double fraction = 1.0;
            double length = from.m_82554_(to);
            if (length < 1.0E-8) {
                return 1.0;
            }
            for (VoxelShape shape : level.m_186434_(caster, new AABB(from, to).m_82400_(radius))) {
                for (AABB local : shape.m_83299_()) {
                    AABB box = local.m_82400_(radius);
                    if (box.m_82390_(from)) return 0.0;
                    var hit = box.m_82371_(from, to);
                    if (hit.isPresent()) {
                        fraction = Math.min(fraction, Math.max(0.0, from.m_82554_(hit.get()) / length - 0.001 / length));
                    }
                }
            }
            return fraction;
        }

        /**
         * Returns the smallest fraction along from→to at which the swept radius meets an eligible
         * creature, or 1.0 when none is met or the segment has zero length. A creature counts only
         * if the path starts inside or enters its box inflated by radius and no block lies between
         * the contact point and its box centre.
         */
        private double touch(Vec3 from, Vec3 to, double radius, float amount, int refresh) {
            double fraction = 1.0;
            double length = from.m_82554_(to);
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                    new AABB(from, to).m_82400_(radius), this::eligible);
            for (LivingEntity target : targets) {
                AABB grown = target.m_20191_().m_82400_(radius);
                var hit = grown.m_82371_(from, to);
                if (!grown.m_82390_(from) && hit.isEmpty()) continue;
                Vec3 contact = grown.m_82390_(from) ? from : hit.get();
                BlockHitResult line = level.m_45547_(new ClipContext(contact, target.m_20191_().m_82399_(),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
                if (line.m_6662_() != HitResult.Type.MISS) continue;
                if (length > 1.0E-8) fraction = Math.min(fraction, from.m_82554_(contact) / length);
                // Buildup fires only when age has reached the creature's next-allowed age, which
                // then moves forward by refresh.
                if (!preview && payload != null && age >= next.getOrDefault(target.m_20148_(), 0)) {
                    next.put(target.m_20148_(), age + refresh);
                    MistBuildup.apply(target, caster, payload, amount);
                    applications++;
                }
            }
            return fraction;
        }

        private boolean eligible(LivingEntity target) {
            // Filter for the entity query: rejects the caster, creatures allied with the caster in
            // either direction, creatures failing the state checks, players whose ability flag
            // shown is set, and, when both are players, targets the caster-player check refuses.
            return target != caster && target.m_6084_() && !target.m_5833_() && !target.m_20147_()
                    && !target.m_7307_(caster) && !caster.m_7307_(target)
                    && !(target instanceof Player player && player.m_150110_().f_35937_)
                    && !(caster instanceof Player source && target instanceof Player other
                        && !source.m_7099_(other));
        }

        private void draw(Vec3 center, Vec3 movement, double radius, int remaining, int count) {
            // The radius becomes the packet's size and remaining its tick value; the 0 and 5.0f
            // arguments are the same for every mist packet.
            FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART,
                    visual, center, movement, 0, 5.0f, (float) radius, remaining, count));
        }
    }
}
