/*
 * Applies a one-time radial hit around a point, then moves the targets that took damage outward or
 * inward over several ticks. cast parses and validates distance bands from JSON and sends the
 * visual and sound. It then registers the pulse with EffectTicker, which calls tick until it
 * returns true. The first tick runs begin, which picks targets, deals damage and records a Travel
 * for each target struck. Every tick, including the first, then moves each recorded target by an
 * equal share of its total distance.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class GravityPulse implements TickingEffect {
	private final ServerLevel level;
	private final LivingEntity caster;
	private final Vec3 center;
	private final List<Band> bands;
	private final List<Travel> movements = new ArrayList<>();
	private final float damage;
	private final int sign;
	private final int duration;
	private int age;

	private GravityPulse(ServerLevel level, LivingEntity caster, Vec3 center, List<Band> bands, float damage,
	int sign, int duration) {
		this.level = level;
		this.caster = caster;
		this.center = center;
		this.bands = List.copyOf(bands);
		this.damage = damage;
		this.sign = sign;
		this.duration = duration;
	}

	public static void cast(ServerLevel level, LivingEntity caster, Vec3 center, FlightSpec visual, JsonArray bands, float damage,
	int sign, int duration) {
		List<Band> parsed = new ArrayList<>();
		for (JsonElement element : bands) {
			JsonObject json = element.getAsJsonObject();
			parsed.add(new Band(json.get("radius").getAsDouble(), json.get("distance").getAsDouble(),
					EffectCombatProfile.named(json.get("profile").getAsString())));
		}
		// Sorting by radius lets begin take the first band that contains a target as its innermost
		// band.
		parsed.sort(Comparator.comparingDouble(Band::radius));
		// Validation runs after parsing, so malformed JSON fails earlier, inside Gson. The
		// accepted ranges are duration 1 to 40, sign +1 or -1, radius above 0 up to 32, and
		// distance 0 to 32.
		if (parsed.isEmpty() || duration < 1 || duration > 40 || Math.abs(sign) != 1) {
			throw new IllegalArgumentException("Invalid gravity pulse");
		}
		for (Band band : parsed) {
			if (!Double.isFinite(band.radius) || band.radius <= 0.0D || band.radius > 32.0D
					|| !Double.isFinite(band.distance) || band.distance < 0.0D || band.distance > 32.0D) {
				throw new IllegalArgumentException("Invalid gravity band");
			}
		}
		FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, visual, center,
				new Vec3(0.0D, 0.0D, 1.0D), 0, 4.0F, (float) parsed.get(parsed.size() - 1).radius, sign, duration));
		ReviewedIgnitionSounds.play(level, center, visual.school(), "impact");
		EffectTicker.add(new GravityPulse(level, caster, center, parsed, damage, sign, duration));
	}

	private boolean eligible(LivingEntity entity) {
		return entity != caster && entity.m_6084_() && !entity.m_213877_() && !entity.m_5833_()
				&& !caster.m_7307_(entity) && !entity.m_7307_(caster)
				&& (!(caster instanceof Player player) || !(entity instanceof Player target)
				|| player.m_7099_(target));
	}

	@Override
	public boolean tick() {
		// A true result ends the effect; losing the caster stops any remaining movement.
		if (age >= duration || !caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != level) {
			return true;
		}
		if (age == 0) {
			begin();
		}
		// Each tick moves the target by an equal share of its total displacement, keeping its own velocity.
		for (Travel movement : movements) {
			if (eligible(movement.target) && movement.target.m_9236_() == level) {
				Vec3 velocity = movement.target.m_20184_();
				movement.target.m_6478_(MoverType.SELF,
						movement.direction.m_82490_(movement.distance / duration));
				movement.target.m_20256_(velocity);
				movement.target.f_19864_ = true;
			}
		}
		return ++age >= duration;
	}

	private void begin() {
		double maxRadius = bands.get(bands.size() - 1).radius;
		for (LivingEntity entity : level.m_6443_(LivingEntity.class,
				new AABB(center, center).m_82400_(maxRadius), this::eligible)) {
			// Distance is measured from the centre of the target's box, not its feet.
			Vec3 offset = entity.m_20191_().m_82399_().m_82546_(center);
			double dist = offset.m_82553_();
			Band band = null;
			for (Band candidate : bands) {
				if (dist <= candidate.radius) {
					band = candidate;
					break;
				}
			}
			if (band == null) {
				continue;
			}
			// A block on the line from the centre to the target shields it entirely, from both
			// damage and movement.
			if (level.m_45547_(new ClipContext(center, entity.m_20191_().m_82399_(),
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster)).m_6662_() != HitResult.Type.MISS) {
				continue;
			}
			Vec3 velocity = entity.m_20184_();
			boolean[] hit = new boolean[1];
			EffectCombatProfile profile = band.profile;
			DamageSource source = caster instanceof Player player
					? caster.m_269291_().m_269075_(player)
					: caster.m_269291_().m_269333_(caster);
			try {
				profile.run(() -> {
					if (entity.m_6469_(source, SkillDamage.scaled(damage))) {
						hit[0] = true;
						profile.hit(entity, caster, center);
					}
				});
			} finally {
				// The finally restores the pre-hit velocity even if damage throws, so knockback
				// from the hit never replaces the scripted movement.
				entity.m_20256_(velocity);
				entity.f_19864_ = true;
			}
			if (!hit[0]) {
				continue;
			}
			Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
			double horizontalDist = horizontal.m_82553_();
			// A target almost directly above or below the centre has no usable horizontal heading,
			// so it is damaged but not moved.
			if (horizontalDist < 1.0E-6D) {
				continue;
			}
			double resistance = Math.max(0.0D, Math.min(1.0D, entity.m_21133_(Attributes.f_22278_)));
			// When pulling, travel is capped at horizontal distance minus 0.6, so the target stops
			// short of the centre rather than passing it. For example, horizontal distance 3, band
			// distance 5 and resistance 0.25 give min(5, 2.4) × 0.75 = 1.8.
			double curveLimit = sign < 0 ? Math.max(0.0D, horizontalDist - 0.6D) : band.distance;
			double distance = Math.min(band.distance, curveLimit) * (1.0D - resistance);
			if (distance > 0.0D) {
				// Dividing by the horizontal distance makes the direction a unit vector, and sign
				// turns it outward (+1) or inward (-1).
				movements.add(new Travel(entity, horizontal.m_82490_(sign / horizontalDist), distance));
			}
		}
	}

	public record Band(double radius, double distance, EffectCombatProfile profile) {
	}

	private record Travel(LivingEntity target, Vec3 direction, double distance) {
	}
}
