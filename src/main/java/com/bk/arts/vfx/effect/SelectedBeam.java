/*
 * Runs a server-side beam effect that is redrawn each tick from an origin along a direction,
 * stopping at the first block, and damages living entities inside a capsule around it. The static
 * cast methods check their arguments and build a beam. Some also fix its origin and direction, or
 * mark it single-hit, before handing it to EffectTicker. Each tick then aims, sends the beam
 * visual, and on damage ticks calls hit. finish sends the end packet exactly once, and tick
 * reports true from then on.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SelectedBeam implements TickingEffect {

    /**
     * Ids count down from -1 and wrap back to -1 after Integer.MIN_VALUE, so they stay negative:
     * the first beam gets -1, the next -2.
     */
    private static final AtomicInteger IDS = new AtomicInteger(-1);

    private final ServerLevel level;
    private final LivingEntity caster;
    private final FlightSpec visual;
    private final EffectCombatProfile profile;
    private final AnimationRelease.Token animation;
    private final int duration;
    private final int every;
    private final int id;
    private final float damage;
    private final float width;
    private final double reach;

    private int age;
    private boolean ended;
    private boolean singleHit;
    private boolean followBlade;
    /**
     * UUIDs of targets already damaged by a single-hit beam; an entity is added only after its
     * damage call succeeds, so a target whose hit failed can be tried again on a later tick.
     */
    private final Set<UUID> hitOnce = new HashSet<>();
    /**
     * Origin of the most recent drawn beam, used as the position of the end packet; until the
     * first tick it holds the caster's position.
     */
    private Vec3 lastFrom;
    /**
     * When set, these replace the per-tick origin and aim taken from the caster.
     */
    private Vec3 fixedFrom;
    private Vec3 fixedDirection;

    private SelectedBeam(ServerLevel level, LivingEntity caster, School school, float damage, int duration, int every, EffectCombatProfile profile, float width, double reach, boolean animation) {
        this.level = level;
        this.caster = caster;
        this.damage = damage;
        this.duration = duration;
        this.lastFrom = caster.m_20182_();
        this.every = every;
        this.profile = profile;
        this.width = width;
        this.reach = reach;
        this.animation = animation ? AnimationRelease.capture(caster) : null;
        // getAndUpdate returns the value before the decrement, so each beam takes the current
        // counter.
        this.id = IDS.getAndUpdate(i -> i == Integer.MIN_VALUE ? -1 : i - 1);
        this.visual = FlightSpec.of(school, FlightSpec.Tier.MID, 0.40F, 0.16F, 8, 0F, 12, 8);
    }

    public static void cast(ServerLevel level, LivingEntity caster, Element element, float damage, int duration, int every, EffectCombatProfile profile, float width, double reach, boolean animation) {
        if (level == null || caster == null || caster.m_9236_() != level)
            return;
        // A positive damage needs a profile, because hit runs the damage through it; zero damage
        // gives a visual-only beam.
        if (element == null || element == Element.NONE || !Float.isFinite(damage) || damage < 0 || damage > 0 && profile == null || duration < 1 || duration > 1200 || every < 1 || !Float.isFinite(width) || width <= 0 || width > 20 || !Double.isFinite(reach) || reach <= 0 || reach > 128)
            throw new IllegalArgumentException("Invalid selected beam stage");
        EffectTicker.add(new SelectedBeam(level, caster, element.school(), damage, duration, every, profile, width, reach, animation));
    }

    public static void castOnce(ServerLevel level, LivingEntity caster, Element element, float damage, int duration, EffectCombatProfile profile, float width, double reach, boolean animation) {
        if (level == null || caster == null || caster.m_9236_() != level)
            return;
        if (element == null || element == Element.NONE || !Float.isFinite(damage) || damage < 0 || damage > 0 && profile == null || duration < 1 || duration > 1200 || !Float.isFinite(width) || width <= 0 || width > 20 || !Double.isFinite(reach) || reach <= 0 || reach > 128)
            throw new IllegalArgumentException("Invalid single-hit beam");
        // Single-hit beams test for damage every tick (every = 1), but each target is damaged at
        // most once.
        SelectedBeam beam = new SelectedBeam(level, caster, element.school(), damage, duration, 1, profile, width, reach, animation);
        beam.singleHit = true;
        EffectTicker.add(beam);
    }
    public static void castForwardOnce(ServerLevel level, LivingEntity caster, Element element, float damage, int duration, EffectCombatProfile profile, float width, double reach, boolean animation, Vec3 from, Vec3 direction) {
        // Unusable origin or direction vectors make this return silently rather than throw; a
        // near-zero direction cannot be normalized.
        if (level == null || caster == null || caster.m_9236_() != level || from == null || !Double.isFinite(from.m_82556_()) || direction == null || !Double.isFinite(direction.m_82556_()) || direction.m_82556_() < 1.0E-8)
            return;
        if (element == null || element == Element.NONE || duration < 1 || duration > 1200 || !Float.isFinite(width) || width <= 0 || width > 20 || !Double.isFinite(reach) || reach <= 0 || reach > 128 || !Float.isFinite(damage) || damage < 0 || damage > 0 && profile == null)
            throw new IllegalArgumentException("Invalid forward weapon beam");
        SelectedBeam beam = new SelectedBeam(level, caster, element.school(), damage, duration, 1, profile, width, reach, animation);
        beam.singleHit = true;
        beam.fixedFrom = from;
        // With animation enabled the beam tracks the weapon tip each tick, so fixedFrom and
        // fixedDirection only matter when it is off.
        beam.followBlade = animation;
        beam.fixedDirection = direction.m_82541_();
        EffectTicker.add(beam);
    }

    public static void castFixedOnce(ServerLevel level, LivingEntity caster, School school, float damage, int duration, EffectCombatProfile profile, float width, double reach, boolean animation, Vec3 from, Vec3 direction) {
        if (level == null || caster == null || caster.m_9236_() != level)
            return;
        if (school == null || from == null || !Double.isFinite(from.m_82556_()) || direction == null || !Double.isFinite(direction.m_82556_()) || direction.m_82556_() < 1.0E-8 || duration < 1 || duration > 1200 || !Float.isFinite(width) || width <= 0 || width > 20 || !Double.isFinite(reach) || reach <= 0 || reach > 128 || !Float.isFinite(damage) || damage < 0 || damage > 0 && profile == null)
            throw new IllegalArgumentException("Invalid fixed weapon beam");
        SelectedBeam beam = new SelectedBeam(level, caster, school, damage, duration, 1, profile, width, reach, animation);
        beam.singleHit = true;
        // If a block lies between the eye and the adjusted origin, the origin is pulled back 0.1
        // blocks from the hit point toward the eye, so the beam does not start inside the wall.
        beam.fixedFrom = ForwardArcAim.frontOrigin(caster, from);
        Vec3 eye = caster.m_146892_();
        BlockHitResult obstacle = level.m_45547_(new ClipContext(eye, beam.fixedFrom, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (obstacle.m_6662_() != HitResult.Type.MISS)
            beam.fixedFrom = obstacle.m_82450_().m_82549_(eye.m_82546_(beam.fixedFrom).m_82541_().m_82490_(0.1D));
        beam.fixedDirection = direction.m_82541_();
        EffectTicker.add(beam);
    }

    @Override
    public boolean tick() {
        if (ended)
            return true;
        // The beam ends on timeout, or if the caster fails the shown checks, has left this level,
        // or its captured animation was cancelled.
        if (age >= duration || !caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != level || animation != null && animation.cancelled())
            return finish();
        try {
            Vec3 direction = fixedDirection == null ? ForwardArcAim.direction(caster) : fixedDirection;
            Vec3 from = fixedFrom == null ? ElementalArts.origin(caster) : fixedFrom;
            if (followBlade) {
                var segment = WeaponPathSample.current(caster);
                from = segment.tip();
                direction = segment.direction();
                // If the weapon tip is behind a block as seen from the eye, the beam ends instead
                // of firing through the wall.
                BlockHitResult obstacle = level.m_45547_(new ClipContext(caster.m_146892_(), from, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
                if (obstacle.m_6662_() != HitResult.Type.MISS)
                    return finish();
            }
            Vec3 planned = from.m_82549_(direction.m_82490_(reach));
            BlockHitResult hit = level.m_45547_(new ClipContext(from, planned, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // The visual is clipped at the first block hit, so the drawn length may be shorter
            // than reach.
            Vec3 to = hit.m_6662_() == HitResult.Type.MISS ? planned : hit.m_82450_();
            lastFrom = from;
            FlightPacket.beam(level, id, visual, from, to, width);
            // The damaging part of the beam extends to full length over the first four ticks.
            Vec3 emitted = from.m_82549_(to.m_82546_(from).m_82490_(Math.min(1, (age + 1) / 4.0)));
            // Damage ticks are ages 0, every, 2*every and so on; with every = 5 they are 0, 5, 10.
            // At age 0 only the first quarter of the beam can hurt.
            if (damage > 0 && age % every == 0)
                hit(from, emitted);
        } catch (WeaponDirection.Unavailable ignored) {
            return finish();
        }
        age++;
        return false;
    }

    /**
     * Excludes the caster and allies in either direction. When both sides are players, it also
     * requires the caster's player check on the target.
     */
    private boolean canHit(LivingEntity other) {
        return other != caster && other.m_6084_() && !other.m_5833_() && !other.m_7307_(caster) && !caster.m_7307_(other) && (!(caster instanceof Player player) || !(other instanceof Player target) || player.m_7099_(target));
    }

    /**
     * Setting ended first makes later ticks return at once, so beamEnd is sent a single time.
     */
    private boolean finish() {
        ended = true;
        FlightPacket.beamEnd(level, id, lastFrom);
        return true;
    }

    public static void castFixedStage(ServerLevel level, LivingEntity caster, School school, float damage, int duration, int every, EffectCombatProfile profile, float width, double reach, boolean animation, Vec3 from, Vec3 direction) {
        if (level == null || caster == null || caster.m_9236_() != level)
            return;
        // Unlike castFixedOnce, this keeps the given every, also capped at 1200, and leaves
        // singleHit false, so targets can be damaged on each damage tick.
        if (school == null || from == null || !Double.isFinite(from.m_82556_()) || direction == null || !Double.isFinite(direction.m_82556_()) || direction.m_82556_() < 1.0E-8 || duration < 1 || duration > 1200 || every < 1 || every > 1200 || !Float.isFinite(width) || width <= 0 || width > 20 || !Double.isFinite(reach) || reach <= 0 || reach > 128 || !Float.isFinite(damage) || damage < 0 || damage > 0 && (profile == null))
            throw new IllegalArgumentException("Invalid authored beam release");
        SelectedBeam beam = new SelectedBeam(level, caster, school, damage, duration, every, profile, width, reach, animation);
        beam.fixedFrom = ForwardArcAim.frontOrigin(caster, from);
        Vec3 eye = caster.m_146892_();
        BlockHitResult obstacle = level.m_45547_(new ClipContext(eye, beam.fixedFrom, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (obstacle.m_6662_() != HitResult.Type.MISS)
            beam.fixedFrom = obstacle.m_82450_().m_82549_(eye.m_82546_(beam.fixedFrom).m_82541_().m_82490_(0.1D));
        beam.fixedDirection = direction.m_82541_();
        EffectTicker.add(beam);
    }

    private void hit(Vec3 from, Vec3 to) {
        double distance = from.m_82554_(to);
        // Capsule radius is width / 2 while distance is at most 64 * width (and at least 0.5); for
        // longer beams it becomes distance / 128. With width 2 and distance 30 it is 1.0; with
        // width 0.1 and distance 20 it is about 0.156.
        double capsule = Math.max(1D, this.width * 64D / Math.max(0.5D, distance)) * distance / 64D * 0.5D;
        // The box around the segment, grown by the capsule radius, is a coarse first pass;
        // intersects then tests the real capsule.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(from, to).m_82400_(capsule), this::canHit)) {
            if (singleHit && hitOnce.contains(entity.m_20148_()))
                continue;
            if (!FlamingStrikeFire.intersects(from, to, entity.m_20191_(), capsule))
                continue;
            net.minecraft.world.phys.AABB box = entity.m_20191_();
            // Closest point of the target's box to the beam origin, used for the line-of-sight check.
            Vec3 surface = new Vec3(
                    Math.max(box.f_82288_, Math.min(from.f_82479_, box.f_82291_)),
                    Math.max(box.f_82289_, Math.min(from.f_82480_, box.f_82292_)),
                    Math.max(box.f_82290_, Math.min(from.f_82481_, box.f_82293_))
            );
            BlockHitResult shield = level.m_45547_(new ClipContext(from, surface, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // A block between the origin and the target's nearest point shields it, even when the
            // beam line itself is clear.
            if (shield.m_6662_() != HitResult.Type.MISS)
                continue;
            entity.f_19802_ = 0;
            profile.run(() -> {
                // Beam damage always gets the skill multiplier from SkillDamage.scaled.
                if (entity.m_6469_(Bursts.damage(caster), SkillDamage.scaled(damage))) {
                    if (singleHit)
                        hitOnce.add(entity.m_20148_());
                    profile.hit(entity, caster, from);
                }
            });
        }
    }

}
