/*
 * Runs a frost area effect around a ground point. `cast` checks the request and moves the aim
 * point down to ground. It then sends a blizzard visual packet and registers a ticking instance
 * with `EffectTicker`. Each `tick()` call raises `age`. While the caster still passes the level
 * and `m_213877_` checks, it queries a box 10 wide, 3 tall and 10 deep over the centre and filters
 * targets through `canHit`. Each target is hit at most once per `every` calls, tracked by UUID in
 * `nextHit`. `tick()` returns true once `age` reaches `duration`.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WeaponArtBlizzard implements TickingEffect {
	private final ServerLevel level;
	private final LivingEntity caster;
	private final Vec3 centre;
	private final float damage;
	private final int duration;
	private final int every;
	private final BiConsumer<LivingEntity, Vec3> onSuccessfulHit;
	/**
	 * Maps a target's UUID to the first `age` at which it may be hit again. A missing entry counts
	 * as 1, so any target can be hit on the first call. Entries are only ever added or
	 * overwritten, never removed.
	 */
	private final Map<UUID, Integer> nextHit = new HashMap<>();
	private int age;

	private WeaponArtBlizzard(ServerLevel level, LivingEntity caster, Vec3 centre, float damage, int duration, int every,
			BiConsumer<LivingEntity, Vec3> onSuccessfulHit) {
		this.level = level;
		this.caster = caster;
		this.centre = centre;
		this.damage = damage;
		this.duration = duration;
		this.every = every;
		this.onSuccessfulHit = onSuccessfulHit;
	}

	public static void cast(ServerLevel level, LivingEntity caster, Vec3 point, float damage, int duration, int every,
			int mood, BiConsumer<LivingEntity, Vec3> onSuccessfulHit) {
		// Missing or mismatched level/caster is silently ignored; bad stage values are rejected
		if (level == null || caster == null || point == null || caster.m_9236_() != level) {
			return;
		}
		// Example: `mood` 3, `every` 0 or `duration` 1201 each throw. Non-finite coordinates also
		// throw, so the ground lookup and the packet never receive them.
		if (!Double.isFinite(point.f_82479_) || !Double.isFinite(point.f_82480_)
				|| !Double.isFinite(point.f_82481_) || !Float.isFinite(damage) || damage < 0 || duration < 1
				|| duration > 1200 || every < 1 || mood < -1 || mood > 2) {
			throw new IllegalArgumentException("Invalid blizzard stage");
		}
		// Keeps the aim point's first and third coordinates and takes the height from
		// `Bursts.groundNear`, sampled from the point offset by (0, 0.5, 0).
		Vec3 ground = new Vec3(point.f_82479_,
				Bursts.groundNear(level, point.m_82520_(0, 0.5, 0)), point.f_82481_);
		FlightPacket.blizzard(level, SkillFx.spec(School.FROST, FlightSpec.Tier.MID, 1, 0, 0),
				ground, duration, 5, 3, 24, mood);
		EffectTicker.add(new WeaponArtBlizzard(level, caster, ground, damage, duration, every, onSuccessfulHit));
	}

	private boolean canHit(LivingEntity target) {
		// Rejects the caster itself, any target that fails `m_6084_` or passes `m_5833_`, and any
		// pair that `m_7307_` reports in either direction.
		if (target == caster || !target.m_6084_() || target.m_5833_() || target.m_7307_(caster)
				|| caster.m_7307_(target)) {
			return false;
		}
		// Between two players, the owner's `m_7099_` check against the other player must also
		// pass.
		if (caster instanceof Player owner && target instanceof Player other && !owner.m_7099_(other)) {
			return false;
		}
		AABB b = target.m_20191_();
		// `BlizzardShape.intersects` is the exact area test; the box built in `tick()` only
		// narrows the entity query.
		if (!BlizzardShape.intersects(centre.f_82479_, centre.f_82480_, centre.f_82481_,
				b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_)) {
			return false;
		}
		// The line-of-sight ray starts 1.5 above `centre` and ends at the point of the target's
		// box nearest that start, found by clamping each coordinate into the box bounds. Block
		// colliders stop it and fluids do not.
		Vec3 eye = centre.m_82520_(0, 1.5, 0);
		Vec3 nearest = new Vec3(clamp(eye.f_82479_, b.f_82288_, b.f_82291_),
				clamp(eye.f_82480_, b.f_82289_, b.f_82292_),
				clamp(eye.f_82481_, b.f_82290_, b.f_82293_));
		return level.m_45547_(new ClipContext(eye, nearest, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, caster)).m_6662_() == HitResult.Type.MISS;
	}

	private static double clamp(double v, double lo, double hi) {
		return Math.max(lo, Math.min(hi, v));
	}

	@Override
	public boolean tick() {
		// `age` starts at 0 and is raised first, so the first call runs with age 1. Every call
		// after `age` passes `duration` returns true without doing any work.
		if (++age > duration) {
			return true;
		}
		// With zero damage, or a caster that fails the level or `m_213877_` check, the effect only
		// counts down, but it still ends at `duration`.
		if (damage <= 0 || caster.m_9236_() != level || caster.m_213877_()) {
			return age >= duration;
		}
		AABB query = new AABB(centre.f_82479_ - 5, centre.f_82480_, centre.f_82481_ - 5,
				centre.f_82479_ + 5, centre.f_82480_ + 3, centre.f_82481_ + 5);
		for (var hit : level.m_6443_(LivingEntity.class, query, this::canHit)) {
			// Example: with `every` 10, a first hit at age 1 stores 11, so the same target is next
			// hit at age 11 or later.
			if (age < nextHit.getOrDefault(hit.m_20148_(), 1)) {
				continue;
			}
			// The cooldown is stored before damage is tried, so a target whose `m_6469_` call
			// returns false still waits `every` calls.
			nextHit.put(hit.m_20148_(), age + every);
			hit.f_19802_ = 0;
			if (hit.m_6469_(Bursts.damage(caster), SkillDamage.scaled(damage))) {
				// Only after a hit succeeds: the new `m_146917_` value is the smaller of current
				// plus 40 and `m_146888_` plus `every` times 6. With `every` 10 the second term is
				// `m_146888_` plus 60.
				hit.m_146917_(Math.min(hit.m_146891_() + 40, hit.m_146888_() + every * 6));
				hit.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false, true));
				if (onSuccessfulHit != null) {
					onSuccessfulHit.accept(hit, centre);
				}
			}
		}
		return age >= duration;
	}
}
