/*
 * Fires a short, thin projectile that travels in a straight line and damages the first living
 * target it reaches. The cast methods check the direction and correct the start point against
 * walls, then spawn a Body entity. The cast sends launch visuals and sound only if the world
 * accepted that entity. Body then steps itself each tick: it sweeps its path against block shapes
 * and eligible entities, stops at the nearest contact, and applies damage when a target is hit.
 * Body ends through a single landing or dissolve event.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;
import com.bk.arts.vfx.registry.WAEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GlintstonePebble {
	public static final float SPEED = 1.25F;
	public static final int LIFE = 12;
	public static final double RADIUS = 0.1D;

	private GlintstonePebble() {
	}

	public static FlightSpec visual() {
		return SkillFx.spear(School.GLINT);
	}

	public static void cast(ServerLevel level, LivingEntity caster, Vec3 at, Vec3 direction, float damage, EffectCombatProfile profile) {
		cast(level, caster, at, direction, damage, profile, School.GLINT);
	}

	public static void cast(ServerLevel level, LivingEntity caster, Vec3 at, Vec3 direction, float damage, EffectCombatProfile profile,
							School school) {
		cast(level, caster, at, direction, damage, profile, SkillFx.spear(school));
	}

	public static void cast(ServerLevel level, LivingEntity caster, Vec3 at, Vec3 direction, float damage, EffectCombatProfile profile,
							FlightSpec spec) {
		School school = spec.school();
		// A zero-length, NaN or infinite direction cannot be normalised into a heading, so the
		// cast is dropped before anything is spawned.
		if (direction.m_82556_() < 1.0E-8D || !Double.isFinite(direction.m_82556_())) {
			return;
		}
		at = ForwardArcAim.frontOrigin(caster, at);
		Vec3 eye = caster.m_146892_();
		BlockHitResult wall = level.m_45547_(new ClipContext(eye, at, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
		// If a block lies between the caster's eye and the front origin, the start is placed
		// RADIUS back from the blocked point, toward the eye, so the body never begins inside the
		// wall.
		if (wall.m_6662_() != HitResult.Type.MISS) {
			at = wall.m_82450_().m_82549_(eye.m_82546_(at).m_82541_().m_82490_(RADIUS));
		}
		Body body = new Body(level, caster, at, direction.m_82541_(), damage, profile, spec);
		// Launch packet and sound depend on the spawn succeeding, so a rejected entity leaves no
		// stray visuals.
		if (level.m_7967_(body)) {
			FlightPacket.launch(level, spec, at, direction.m_82541_());
			ReviewedIgnitionSounds.play(level, at, school, "launch");
		}
	}

	private static final class Body extends SurgeEntity {
		private final ServerLevel world;
		private final LivingEntity caster;
		private final Vec3 direction;
		private final float damage;
		private final EffectCombatProfile profile;
		private final School school;
		private final FlightSpec spec;
		private int age;
		private boolean ended;

		Body(ServerLevel world, LivingEntity caster, Vec3 start, Vec3 direction, float damage, EffectCombatProfile profile,
			 FlightSpec spec) {
			super(WAEntities.SURGE.get(), world);
			this.world = world;
			this.caster = caster;
			this.direction = direction;
			this.damage = damage;
			this.profile = profile;
			this.spec = spec;
			this.school = spec.school();
			m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
			m_5602_(caster);
			// The client flight is given one tick more than the server's LIFE steps.
			flight(spec).heading(direction, SPEED).lifetime(LIFE + 1);
		}

		// Fraction of this tick's step travelled before touching the inflated box.
		private double contact(Vec3 start, Vec3 end, AABB box) {
			// The box is grown by the projectile's own RADIUS, so the projectile can be treated as
			// a point. Starting inside the grown box counts as immediate contact (0). Missing it
			// gives infinity, which never wins the nearest comparison.
			AABB grown = box.m_82400_(RADIUS);
			if (grown.m_82390_(start)) {
				return 0.0D;
			}
			// The step is always SPEED long, so dividing by SPEED gives a fraction from 0 to 1.
			// For example, an entry point 0.5 away gives 0.4.
			return grown.m_82371_(start, end).map(point -> start.m_82554_(point) / SPEED).orElse(Double.POSITIVE_INFINITY);
		}

		private boolean canHit(LivingEntity entity) {
			// Checks run in both directions between caster and target. When both are players, the
			// caster's player check has the final say.
			return entity != caster && entity.m_6084_() && !entity.m_5833_()
					&& !entity.m_7307_(caster) && !caster.m_7307_(entity)
					&& (!(caster instanceof Player player) || !(entity instanceof Player other) || player.m_7099_(other));
		}

		private void finish(Vec3 at, boolean landed) {
			// Guards against a second finish call, so at most one landing or dissolve packet is
			// ever sent per body.
			if (ended) {
				return;
			}
			ended = true;
			if (landed) {
				FlightPacket.landing(world, spec, at, direction, true);
				ReviewedIgnitionSounds.play(world, at, school, "impact");
			} else {
				FlightPacket.dissolve(world, spec, at, direction);
			}
			m_146870_();
		}

		@Override
		public void m_8119_() {
			if (ended || m_213877_()) {
				return;
			}
			m_6075_();
			// If the caster is gone or in another level, the body is removed silently, with no
			// impact or dissolve visuals.
			if (!caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != world) {
				ended = true;
				m_146870_();
				return;
			}
			Vec3 from = m_20182_();
			Vec3 to = from.m_82549_(direction.m_82490_(SPEED));
			AABB sweep = new AABB(from, to).m_82400_(RADIUS);
			double nearest = Double.POSITIVE_INFINITY;
			LivingEntity hitTarget = null;
			for (VoxelShape shape : world.m_186434_(this, sweep)) {
				for (AABB part : shape.m_83299_()) {
					double t = contact(from, to, part);
					// Block contacts only lower nearest and leave hitTarget null, so a wall in
					// front stops the shot without damage.
					if (t < nearest) {
						nearest = t;
					}
				}
			}
			for (LivingEntity candidate : world.m_6443_(LivingEntity.class, sweep, this::canHit)) {
				double t = contact(from, to, candidate.m_20191_());
				// The strict less-than means a target at exactly the same fraction as a block
				// loses to the block.
				if (t < nearest) {
					nearest = t;
					hitTarget = candidate;
				}
			}
			if (Double.isFinite(nearest)) {
				// Places the body at the contact point. For example, nearest 0.4 puts it 0.5 along
				// the 1.25 step.
				Vec3 hitAt = from.m_82549_(to.m_82546_(from).m_82490_(nearest));
				m_6034_(hitAt.f_82479_, hitAt.f_82480_, hitAt.f_82481_);
				if (hitTarget != null && damage > 0.0F) {
					DamageSource source = caster instanceof Player player
							? caster.m_269291_().m_269075_(player)
							: caster.m_269291_().m_269333_(caster);
					LivingEntity struck = hitTarget;
					if (profile != null) {
						// Damage runs inside the profile's run, and profile.hit is called only
						// when the target accepted the damage.
						profile.run(() -> {
							if (struck.m_6469_(source, SkillDamage.scaled(damage))) {
								profile.hit(struck, caster, hitAt);
							}
						});
					} else {
						struck.m_6469_(source, SkillDamage.scaled(damage));
					}
				}
				// A contact always ends as a landing, even on a block or with zero damage.
				finish(hitAt, true);
				return;
			}
			m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
			m_20256_(direction.m_82490_(SPEED));
			f_19812_ = true;
			// With no contact for LIFE steps, the body dissolves after at most 12 × 1.25 = 15
			// blocks of travel.
			if (++age >= LIFE) {
				finish(to, false);
			}
		}
	}
}
