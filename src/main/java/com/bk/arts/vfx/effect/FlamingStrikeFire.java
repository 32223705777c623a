/*
 * Runs a server-side fan of six fire bolts from a fixed origin as a ticking effect. The
 * constructor builds the bolt directions and sends their visuals; cast checks the input and
 * registers the effect with EffectTicker. Each tick then sweeps damage along the bolts' paths,
 * after which a damaging pocket is held at each tip. Every target is struck at most once for the
 * whole effect, tracked by UUID, and a hit needs a clear block line from the origin. The effect
 * ends when the caster dies, is removed or changes level, or after 0.77 seconds.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.Sfx;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class FlamingStrikeFire implements TickingEffect {
    public static final int SHOTS = 6;
    public static final double SPEED = 8.0;
    public static final double FLIGHT_SECONDS = 0.17;
    public static final double LINGER_SECONDS = 0.6;
    public static final double FLIGHT_RADIUS = 0.1;
    public static final double LINGER_RADIUS = 0.8;
    public static final double SOURCE_STANCE = 10.0;
    public static final double MOD_POISE = 100.0;

    private static final FlightSpec VISUAL = FlightSpec.of(
        School.FIRE, FlightSpec.Tier.MID, 0.6F, 0.2F, 0, 0.0F, 14, 4);
    private final ServerLevel level; private final LivingEntity caster; private final Vec3 origin;
    /**
     * directions is filled once in the constructor; hit holds the UUIDs of targets already damaged
     * and grows only after a successful hurt.
     */
    private final Vec3[] directions = new Vec3[SHOTS]; private final Set<UUID> hit = new HashSet<>();
    private final float damage; private final double poise; private final double stance; private final String reaction;
    /**
     * age counts ticks already run; childDrawn makes the tip visuals go out only on the first
     * linger tick.
     */
    private int age; private boolean childDrawn;

    private FlamingStrikeFire(ServerLevel level, LivingEntity caster, Vec3 origin, Vec3 aim, float damage,
                              double poise, double stance, String reaction) {
        this.level = level; this.caster = caster; this.origin = origin; this.damage = damage;
        this.poise = poise; this.stance = stance; this.reaction = reaction;
        Vec3 forward = aim.m_82541_();
        // side is the cross product of forward and world up; a vertical aim makes it zero length,
        // so world X is used to keep a valid frame.
        Vec3 side = forward.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1.0e-8) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 up = side.m_82537_(forward).m_82541_();
        for (int i = 0; i < SHOTS; i++) {
            // The shots spread across the forward–side plane at -90, -54, -18, 18, 54 and 90
            // degrees, each jittered by up to ±5; e.g. i = 2 gives -18 ± 5 degrees.
            double fanAngle = Math.toRadians(-90 + i * 36 + (level.f_46441_.m_188500_() * 2.0 - 1.0) * 5.0);
            // Each shot also tilts toward up or down by up to 15 degrees.
            double lift = Math.toRadians((level.f_46441_.m_188500_() * 2.0 - 1.0) * 15.0);
            directions[i] = forward.m_82490_(Math.cos(fanAngle) * Math.cos(lift))
                .m_82549_(side.m_82490_(Math.sin(fanAngle) * Math.cos(lift)))
                .m_82549_(up.m_82490_(Math.sin(lift)))
                .m_82541_();
            FlightPacket.hand(level, VISUAL, origin, directions[i], 7);
        }
        Sfx.moment(level, origin, Sfx.Family.FIRE, Sfx.Moment.BREATH, 1.1F);
    }

    public static void cast(ServerLevel level, LivingEntity caster, Vec3 origin, Vec3 aim, float damage) {
        cast(level, caster, origin, aim, damage, MOD_POISE, SOURCE_STANCE, "medium");
    }

    public static void cast(ServerLevel level, LivingEntity caster, Vec3 origin, Vec3 aim,
                            float damage, double poise, double stance, String reaction) {
        // A missing input, or a caster in another level, quietly does nothing; non-finite or
        // negative values or a zero-length aim throw instead.
        if (level == null || caster == null || origin == null || aim == null || caster.m_9236_() != level) return;
        if (!finite(origin) || !finite(aim) || aim.m_82556_() < 1.0e-8 || !Float.isFinite(damage) || damage < 0.0f
            || !Double.isFinite(poise) || poise < 0.0 || !Double.isFinite(stance) || stance < 0.0) {
            throw new IllegalArgumentException("Invalid Flaming Strike fire stage");
        }
        // A null reaction falls back to medium, the same value the short overload passes.
        EffectTicker.add(new FlamingStrikeFire(level, caster, origin, aim, damage, poise, stance,
                                               reaction == null ? "medium" : reaction));
    }

    @Override
    public boolean tick() {
        // Returning true ends the effect.
        if (!caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != level) return true;
        // Ticks become seconds at 20 per tick-second; current is this tick's start and next its
        // end, e.g. age 3 covers 0.15 to 0.2 s.
        double current = age / 20.0;
        double next = (++age) / 20.0;
        // Total lifetime: flight followed by linger.
        if (current >= 0.77) return true;
        for (Vec3 direction : directions) {
            // The tip sits 1.36 blocks out, which is where a bolt at SPEED arrives after
            // FLIGHT_SECONDS (8 × 0.17).
            Vec3 tip = origin.m_82549_(direction.m_82490_(1.36));
            // During flight each tick sweeps only the stretch covered this tick, capped at the
            // flight end; e.g. the tick from 0.15 s sweeps 1.2 to 1.36 blocks.
            if (current < FLIGHT_SECONDS) {
                hitSegment(origin.m_82549_(direction.m_82490_(SPEED * current)),
                           origin.m_82549_(direction.m_82490_(SPEED * Math.min(next, FLIGHT_SECONDS))), FLIGHT_RADIUS);
            }
            // The tick that crosses the flight end both finishes the sweep and starts the linger
            // checks at the tips.
            if (next >= FLIGHT_SECONDS) {
                if (!childDrawn) FlightPacket.hand(level, VISUAL, tip, direction, 8);
                hitSegment(tip, tip, LINGER_RADIUS);
            }
        }
        if (next >= FLIGHT_SECONDS) childDrawn = true;
        // The effect finishes on the tick whose end reaches 0.77 s, which is the tick from age 15
        // to 16.
        return next >= 0.77;
    }

    private boolean canHit(LivingEntity entity) {
        return entity != caster && entity.m_6084_() && !entity.m_5833_() && !this.hit.contains(entity.m_20148_())
            && !entity.m_7307_(caster) && !caster.m_7307_(entity)
            && (!(caster instanceof Player source) || !(entity instanceof Player target) || source.m_7099_(target));
    }

    /**
     * Ternary search on the segment parameter for the point nearest the box. Distance to a box
     * along a line is convex, so 32 rounds shrink [0,1] to about (2/3)^32 ≈ 2.3e-6. Both endpoints
     * are also tested, and the small epsilon lets an exact touch count. A zero-length segment
     * reduces to a point-to-box test.
     */
    static boolean intersects(Vec3 start, Vec3 end, AABB box, double radius) {
        Vec3 delta = end.m_82546_(start);
        double low = 0.0, high = 1.0;
        for (int i = 0; i < 32; i++) {
            double a = (2.0 * low + high) / 3.0;
            double b = (low + 2.0 * high) / 3.0;
            if (distanceSquared(start.m_82549_(delta.m_82490_(a)), box)
                <= distanceSquared(start.m_82549_(delta.m_82490_(b)), box)) high = b;
            else low = a;
        }
        double minimum = Math.min(distanceSquared(start, box), distanceSquared(end, box));
        minimum = Math.min(minimum, distanceSquared(start.m_82549_(delta.m_82490_((low + high) * 0.5)), box));
        return minimum <= radius * radius + 1.0e-9;
    }

    /**
     * The gap outside the box on each axis, or zero when the point lies between that axis's
     * bounds, so a point inside the box gives 0.
     */
    private static double distanceSquared(Vec3 point, AABB box) {
        double x = Math.max(box.f_82288_ - point.f_82479_, Math.max(0.0, point.f_82479_ - box.f_82291_));
        double y = Math.max(box.f_82289_ - point.f_82480_, Math.max(0.0, point.f_82480_ - box.f_82292_));
        double z = Math.max(box.f_82290_ - point.f_82481_, Math.max(0.0, point.f_82481_ - box.f_82293_));
        return x * x + y * y + z * z;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.f_82479_) && Double.isFinite(value.f_82480_)
            && Double.isFinite(value.f_82481_);
    }

    private void hitSegment(Vec3 start, Vec3 end, double radius) {
        // Zero damage skips all searching, so such a cast applies no hits and no poise.
        if (damage <= 0.0f) return;
        // The broad search uses the segment's box grown by the radius; intersects then does the
        // exact distance test against each box.
        AABB search = new AABB(start, end).m_82400_(radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, search, this::canHit)) {
            AABB box = target.m_20191_();
            if (!intersects(start, end, box, radius)) continue;
            // Line of sight runs from the effect origin to the box point nearest that origin, not
            // from the bolt, so a block between them also stops the linger hits.
            Vec3 closest = new Vec3(Math.max(box.f_82288_, Math.min(origin.f_82479_, box.f_82291_)),
                Math.max(box.f_82289_, Math.min(origin.f_82480_, box.f_82292_)),
                Math.max(box.f_82290_, Math.min(origin.f_82481_, box.f_82293_)));
            if (level.m_45547_(new ClipContext(origin, closest, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster)).m_6662_() != HitResult.Type.MISS) continue;
            // Only a hurt that succeeds marks the target and applies poise; a refused hit leaves
            // the target open to later ticks.
            if (target.m_6469_(Bursts.damage(caster), SkillDamage.scaled(damage))) {
                hit.add(target.m_20148_());
                VfxPoise.fixedHit(target, caster, poise, stance, reaction, origin);
            }
        }
    }
}
