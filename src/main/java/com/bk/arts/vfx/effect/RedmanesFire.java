/*
 * Fires a fan of 16 flame streams that advance along a shared ballistic curve for 1.22 seconds.
 * cast checks its input, flattens the aim with WeaponDirection.planar, moves the start point with
 * ForwardArcAim.frontOrigin and registers the effect. The constructor builds one unit direction
 * per flame. Each tick moves every unblocked flame from its last time to the next, stops it at the
 * first block, damages each target once per cast and sends visuals every other tick.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedFireSounds;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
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

/** Fan of 16 Redmanes flame streams, advanced along their ballistic path each tick. */
public final class RedmanesFire implements TickingEffect {

    private static final FlightSpec VISUAL = FlightSpec.of(School.FIRE, FlightSpec.Tier.MID,
            1.0f, 1.0f, 0, 0.0f, 0, 0);
    private final ServerLevel level;
    private final LivingEntity caster;
    private final Vec3 origin;
    /**
     * Parallel per-flame arrays indexed 0–15; the length of directions sets how many flames exist.
     */
    private final Vec3[] directions = new Vec3[RedmanesBallistics.FLAMES];
    private final boolean[] blocked = new boolean[RedmanesBallistics.FLAMES];
    private final Vec3[] visualPrevious = new Vec3[RedmanesBallistics.FLAMES];
    /**
     * UUIDs of targets already damaged; the set is never cleared, so each target takes at most one
     * hit per cast across all flames.
     */
    private final Set<UUID> hit = new HashSet<>();
    private final float damage;
    private final EffectCombatProfile profile;
    private int age;
    private boolean impactSound;
    private FlightSpec visual;

    public static void cast(final ServerLevel level, final LivingEntity caster,
            final Vec3 origin, final Vec3 direction, final float damage,
            final EffectCombatProfile profile) {
        cast(level, caster, origin, direction, damage, profile, School.FIRE);
    }

    /**
     * 按 school 染色的版本：弹道与命中结算不变，只换视觉与音效。
     */
    public static void cast(final ServerLevel level, final LivingEntity caster,
            final Vec3 origin, final Vec3 direction, final float damage,
            final EffectCombatProfile profile, final School school) {
        if (level == null || caster == null || caster.m_9236_() != level)
            return;
        // A missing level or caster, or a caster in another level, returns silently; a non-finite
        // origin or direction, a direction with squared length under 1e-12, or negative or
        // non-finite damage throws instead.
        if (!Double.isFinite(origin.m_82556_()) || !Double.isFinite(direction.m_82556_()) ||
                direction.m_82556_() < 1.0e-12 || !Float.isFinite(damage) || damage < 0.0f)
            throw new IllegalArgumentException("Invalid Redmanes cast");
        final Vec3 dir = WeaponDirection.planar(caster, direction);
        final Vec3 start = ForwardArcAim.frontOrigin(caster, origin);
        EffectTicker.add(new RedmanesFire(level, caster, start, dir, damage, profile, school));
    }

    private RedmanesFire(final ServerLevel level, final LivingEntity caster, final Vec3 origin, final Vec3 aim,
            final float damage, final EffectCombatProfile profile) {
        this.level = level;
        this.caster = caster;
        this.origin = origin;
        this.damage = damage;
        this.profile = profile;
        final Vec3 forward = new Vec3(aim.f_82479_, 0.0, aim.f_82481_).m_82541_();
        final Vec3 right = forward.m_82537_(new Vec3(0.0, 1.0, 0.0));
        final double pitch = Math.toRadians(-3.0);
        for (int i = 0; i < directions.length; i++) {
            final double yaw = RedmanesBallistics.yaw(i);
            visualPrevious[i] = origin;
            directions[i] = forward.m_82490_(Math.cos(yaw) * Math.cos(pitch))
                    .m_82549_(right.m_82490_(Math.sin(yaw) * Math.cos(pitch)))
                    .m_82520_(0.0, Math.sin(pitch), 0.0);
        }
        ReviewedFireSounds.swing(level, origin);
    }

    private Vec3 point(final int flame, final double time) {
        // Position at time seconds: straight travel of distance(time) along the flame's direction,
        // plus lift(time) added to Y.
        return origin.m_82549_(directions[flame].m_82490_(RedmanesBallistics.distance(time)))
                .m_82520_(0.0, RedmanesBallistics.lift(time), 0.0);
    }

    private boolean canHit(final LivingEntity candidate) {
        // Excludes the caster, targets already hit, and allies in either direction; between two
        // players the attacker's check on the target must pass.
        return candidate != caster && candidate.m_6084_() && !candidate.m_5833_() &&
                !hit.contains(candidate.m_20148_()) && !candidate.m_7307_(caster) &&
                !caster.m_7307_(candidate) &&
                (!(caster instanceof final Player attacker) || !(candidate instanceof final Player target) ||
                        attacker.m_7099_(target));
    }

    private RedmanesFire(final ServerLevel level, final LivingEntity caster, final Vec3 origin, final Vec3 aim,
            final float damage, final EffectCombatProfile profile, final School school) {
        this.visual = FlightSpec.of(school, FlightSpec.Tier.MID, 1.0f, 1.0f, 0, 0.0f, 0, 0);
        this.level = level;
        this.caster = caster;
        this.origin = origin;
        this.damage = damage;
        this.profile = profile;
        // Aim is flattened and renormalized, and right is forward × up. Each flame takes yaw(i)
        // with a fixed 3° downward tilt, which yields a unit vector because the cos² and sin²
        // terms sum to 1.
        final Vec3 forward = new Vec3(aim.f_82479_, 0.0, aim.f_82481_).m_82541_();
        final Vec3 right = forward.m_82537_(new Vec3(0.0, 1.0, 0.0));
        final double pitch = Math.toRadians(-3.0);
        for (int i = 0; i < directions.length; i++) {
            final double yaw = RedmanesBallistics.yaw(i);
            visualPrevious[i] = origin;
            directions[i] = forward.m_82490_(Math.cos(yaw) * Math.cos(pitch))
                    .m_82549_(right.m_82490_(Math.sin(yaw) * Math.cos(pitch)))
                    .m_82520_(0.0, Math.sin(pitch), 0.0);
        }
        ReviewedIgnitionSounds.play(level, origin, school, "launch");
    }

    @Override
    public boolean tick() {
        if (caster.m_213877_() || caster.m_9236_() != level)
            return true;
        final double from = age / 20.0;
        // Time runs in seconds at 20 ticks per second and is clamped to 1.22: the tick at age 24
        // covers 1.20–1.22 and returns true, so the fan lasts 25 ticks.
        final double to = Math.min(++age / 20.0, RedmanesBallistics.DURATION);
        if (from >= RedmanesBallistics.DURATION)
            return true;
        for (int flame = 0; flame < directions.length; flame++) {
            if (blocked[flame])
                continue;
            final Vec3 start = point(flame, from);
            Vec3 end = point(flame, to);
            final var blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, caster));
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                // A struck block cuts this segment off at the hit point and retires the flame for
                // later ticks; with zero damage, flames still travel but never test for targets.
                end = blockHit.m_82450_();
                blocked[flame] = true;
            }
            if (damage > 0.0f) {
                for (final LivingEntity target : level.m_6443_(LivingEntity.class,
                        new AABB(start, end).m_82400_(0.4), this::canHit)) {
                    // The broad box, grown by 0.4, is narrowed by a segment test with the same 0.4
                    // radius.
                    if (!FlamingStrikeFire.intersects(start, end, target.m_20191_(), 0.4))
                        continue;
                    final Vec3 center = target.m_20191_().m_82399_();
                    // Line of sight runs from the segment start to the centre of the target's box;
                    // a blocked view skips the target without marking it.
                    if (level.m_45547_(new ClipContext(start, center, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, caster)).m_6662_() != HitResult.Type.MISS)
                        continue;
                    if (target.m_6469_(Bursts.damage(caster), SkillDamage.scaled(damage))) {
                        // Only accepted damage marks a target, so a refused hit can be tried again
                        // by another flame or on a later tick.
                        hit.add(target.m_20148_());
                        // Poise applies only when a profile is given, and it uses the fan origin
                        // rather than the contact point.
                        if (profile != null)
                            VfxPoise.fixedHit(target, caster, profile.poise(), profile.stance(),
                                    profile.reaction(), origin);
                        // One impact sound per cast, played at the end of the first segment that
                        // lands a hit.
                        if (!impactSound) {
                            ReviewedIgnitionSounds.play(level, end, visual.school(), "impact");
                            impactSound = true;
                        }
                    }
                }
            }
            // age is already incremented here, so visuals go out on ticks where the new age is
            // odd; a flame blocked this tick is already flagged, so its last clipped segment is
            // not sent.
            if (!blocked[flame] && (age & 1) == 1) {
                FlightPacket.redmanes(level, visual, visualPrevious[flame], end, directions[flame]);
                visualPrevious[flame] = end;
            }
        }
        return to >= RedmanesBallistics.DURATION;
    }
}
