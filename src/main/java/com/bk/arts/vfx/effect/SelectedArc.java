/*
 * Launches one crescent-shaped projectile that flies in a straight line, speeds up after a delay,
 * is swept against blocks and living entities every tick, and either stops at the first contact or
 * pierces through targets. The short cast overloads fill defaults and feed the full one. That
 * overload validates every parameter, derives the travel direction and spawn point, shifts the
 * spawn onto the ground when the caster is grounded, and then adds a Body entity. Only when the
 * level accepts that entity does it send the launch visual and sounds. Body keeps the per-flight
 * state of age, distance, speed, already-hit ids and end flags, and it also ends the flight with a
 * landing visual.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedHolySounds;
import com.bk.arts.vfx.ReviewedSkillSounds;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.registry.WAEntities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SelectedArc {
    private SelectedArc() {
    }

    /**
     * Larger sizes scale the body length, width and thickness arguments by 1.5 or 2. Tilt is minus
     * (90 - elevation) in radians, so an elevation of 90 gives tilt 0 and an elevation of 0 gives
     * -π/2.
     */
    public static FlightSpec visual(School school, EffectStageConfig.ArcSize size, float elevationDegrees) {
        if (school == null || size == null || !Float.isFinite(elevationDegrees)) {
            throw new IllegalArgumentException("Invalid arc visual");
        }
        float scale = switch (size) {
            case SMALL -> 1.0F;
            case MEDIUM -> 1.5F;
            case LARGE -> 2.0F;
        };
        float tilt = (float) -Math.toRadians(90.0 - elevationDegrees);
        return FlightSpec.arc(school, FlightSpec.Tier.MID,
                2.2F * scale, 4.4F * scale, 3.5F * scale, 9, 3.0F,
                12, 6, tilt);
    }

    /**
     * Without acceleration or delay, the duration is ceil(range / speed), so range 20 at speed 3
     * gives 7 ticks. If speed or range is invalid, 0 is passed, and the full overload then derives
     * it again or rejects it.
     */
    public static void cast(ServerLevel level, LivingEntity caster, School school, EffectStageConfig.ArcSize size,
            Vec3 origin, Vec3 aim, float angle, float damage, EffectCombatProfile defaultProfile,
            float speed, double range) {
        cast(level, caster, school, size, origin, aim, angle, damage, defaultProfile,
                speed, range, 0f, 0,
                Float.isFinite(speed) && speed > 0f && Double.isFinite(range)
                        ? (int)Math.ceil(range / speed) : 0,
                speed);
    }

    public static void cast(ServerLevel level, LivingEntity caster, School school, EffectStageConfig.ArcSize size,
            Vec3 origin, Vec3 aim, float angle, float damage, EffectCombatProfile defaultProfile,
            float initialSpeed, double range, float acceleration, int delayTicks,
            int durationTicks, float maximumSpeed) {
        cast(level, caster, school, size, origin, aim, angle, damage, defaultProfile,
                initialSpeed, range, acceleration, delayTicks, durationTicks, maximumSpeed,
                false, false);
    }

    public static void cast(ServerLevel level, LivingEntity caster, School school, EffectStageConfig.ArcSize size,
            Vec3 origin, Vec3 aim, float angle, float damage, EffectCombatProfile defaultProfile,
            float initialSpeed, double range, float acceleration, int delayTicks,
            int durationTicks, float maximumSpeed, boolean penetrateTargets,
            boolean holyShroudSounds) {
        cast(level, caster, school, size, origin, aim, angle, damage, defaultProfile,
                initialSpeed, range, acceleration, delayTicks, durationTicks, maximumSpeed,
                penetrateTargets, holyShroudSounds, null);
    }

    /**
     * A null vector counts as not finite, so the stage check rejects missing origins and aims as
     * well.
     */
    private static boolean finite(Vec3 vector) {
        return vector != null && Double.isFinite(vector.f_82479_) && Double.isFinite(vector.f_82480_)
                && Double.isFinite(vector.f_82481_);
    }

    private static CrescentGeometry.V v(Vec3 vector) {
        return new CrescentGeometry.V(vector.f_82479_, vector.f_82480_, vector.f_82481_);
    }

    private static CrescentGeometry.Box box(AABB value) {
        return new CrescentGeometry.Box(value.f_82288_, value.f_82289_, value.f_82290_,
                value.f_82291_, value.f_82292_, value.f_82293_);
    }

    private static AABB box(CrescentGeometry.Box value) {
        return new AABB(value.minX(), value.minY(), value.minZ(),
                value.maxX(), value.maxY(), value.maxZ());
    }

    /**
     * Clamps each coordinate into the box, giving the box point nearest to point.
     */
    private static Vec3 closest(Vec3 point, AABB box) {
        return new Vec3(Math.max(box.f_82288_, Math.min(point.f_82479_, box.f_82291_)),
                Math.max(box.f_82289_, Math.min(point.f_82480_, box.f_82292_)),
                Math.max(box.f_82290_, Math.min(point.f_82481_, box.f_82293_)));
    }

    public static void cast(ServerLevel level, LivingEntity caster, School school, EffectStageConfig.ArcSize size,
            Vec3 origin, Vec3 aim, float angle, float damage, EffectCombatProfile defaultProfile,
            float initialSpeed, double range, float acceleration, int delayTicks,
            int durationTicks, float maximumSpeed, boolean penetrateTargets,
            boolean holyShroudSounds,
            EffectStageConfig.SizeClass soundClass) {
        cast(level, caster, school, size, origin, aim, angle, damage, defaultProfile,
                initialSpeed, range, acceleration, delayTicks, durationTicks, maximumSpeed,
                penetrateTargets, holyShroudSounds, soundClass, 0.0);
    }

    public static void cast(ServerLevel level, LivingEntity caster, School school, EffectStageConfig.ArcSize size,
            Vec3 origin, Vec3 aim, float angle, float damage, EffectCombatProfile defaultProfile,
            float initialSpeed, double range, float acceleration, int delayTicks,
            int durationTicks, float maximumSpeed, boolean penetrateTargets,
            boolean holyShroudSounds,
            EffectStageConfig.SizeClass soundClass, double sideOffset) {
        // A caster in another level makes the call return quietly instead of throwing.
        if (level == null || caster == null || caster.m_9236_() != level) return;
        // A duration of 0 means derive it from range and speed, as the shortest overload does.
        if (durationTicks == 0 && Float.isFinite(initialSpeed) && initialSpeed > 0f && Double.isFinite(range)) {
            durationTicks = (int) Math.ceil(range / initialSpeed);
        }
        // Allowed ranges: speeds and acceleration up to 32, range in (0, 256], duration 1 to 1200
        // ticks, maximum speed at least the initial speed. A null profile is accepted only when
        // damage is 0.
        if (!finite(origin) || !finite(aim) || aim.m_82556_() < 1.0E-8 || !Float.isFinite(damage) || damage < 0f
                || damage > 0f && defaultProfile == null || !Float.isFinite(initialSpeed) || initialSpeed <= 0f
                || initialSpeed > 32f || !Double.isFinite(range) || range <= 0.0 || range > 256.0
                || !Float.isFinite(acceleration) || acceleration < 0f || acceleration > 32f
                || delayTicks < 0 || durationTicks < 1 || durationTicks > 1200 || !Float.isFinite(maximumSpeed)
                || maximumSpeed < initialSpeed || maximumSpeed > 32f) {
            throw new IllegalArgumentException("Invalid selected arc stage");
        }
        // This profile id changes how crescentDirection computes the travel direction and turns
        // off the ground shift below.
        boolean bladeOfDeathArc = defaultProfile != null && defaultProfile.id().equals("blade_of_death_arc");
        Vec3 travel = ForwardArcAim.crescentDirection(caster, aim, bladeOfDeathArc);
        FlightSpec body = visual(school, size, angle);
        Vec3 arcOrigin = ForwardArcAim.frontOrigin(caster, origin);
        if (!Double.isFinite(sideOffset) || Math.abs(sideOffset) > 16.0) {
            throw new IllegalArgumentException("Invalid lateral offset");
        }
        // Lateral offset is measured against the caster's yaw-only facing, so pitch does not tilt
        // it.
        Vec3 spawnAnchor = ReviewedEffectPlacement.rightOf(arcOrigin,
                ForwardArcAim.direction(caster.m_146908_(), 0f, false), sideOffset);
        // The entity starts behind the anchor along the travel direction by the body's
        // leading-edge offset, while the launch visual and sounds use the anchor itself.
        Vec3 spawnOrigin = spawnAnchor.m_82546_(travel.m_82541_()
                .m_82490_(CrescentGeometry.leadingEdgeOffset(body.bodyL())));
        // Both points move by the same vertical amount so the entity and the launch visual stay
        // aligned. That amount comes from the body geometry and the caster's y.
        if (caster.m_20096_() && !bladeOfDeathArc) {
            double groundedOffset = CrescentGeometry.groundedOffset(body.bodyL(), v(travel),
                    body.tilt(), v(spawnOrigin), caster.m_20186_());
            spawnOrigin = spawnOrigin.m_82520_(0.0, groundedOffset, 0.0);
            spawnAnchor = spawnAnchor.m_82520_(0.0, groundedOffset, 0.0);
        }
        Body missile = new Body(level, caster, spawnOrigin, travel.m_82541_(), body,
                damage, defaultProfile, initialSpeed, range, acceleration, delayTicks,
                durationTicks, maximumSpeed, penetrateTargets, holyShroudSounds,
                soundClass);
        // Nothing is sent or played unless the level accepted the entity.
        if (level.m_7967_(missile)) {
            FlightPacket.launch(level, body, spawnAnchor, travel.m_82541_());
            // Holy sounds win over the size-class sounds when both are set.
            if (holyShroudSounds) ReviewedHolySounds.launch(level, spawnAnchor);
            else if (soundClass != null) {
                ReviewedSkillSounds.play(level, spawnAnchor, school, "launch", soundClass);
            }
        }
    }

    private static final class Body extends SurgeEntity {
        private final ServerLevel world;
        private final LivingEntity caster;
        private final Vec3 direction;
        private final FlightSpec visual;
        private final EffectCombatProfile profile;
        private final float damage;
        private final float acceleration;
        private final float maximumSpeed;
        private final double range;
        private final int delay;
        private final int duration;
        /**
         * Ids of entities already damaged; each entity takes damage at most once per flight.
         */
        private final Set<UUID> hit = new HashSet<>();
        /**
         * Ticks of flight completed, used for the delay, the duration limit and the body geometry.
         */
        private int age;
        private double travelled;
        private double verticalSpeed;
        private final ProjectileFlight flightMotion;
        /**
         * Speed from the previous tick; it changes once the delay has passed.
         */
        private float speed;
        /**
         * Set once the flight has ended, so later ticks and finish calls do nothing.
         */
        private boolean ended;
        private final boolean pierceTargets;
        private final boolean holyHeavySounds;
        private final EffectStageConfig.SizeClass soundClass;
        /**
         * Limits the impact sound to one per flight, however many targets are hit.
         */
        private boolean impactSoundPlayed;

        Body(ServerLevel world, LivingEntity caster, Vec3 origin, Vec3 direction, FlightSpec visual,
                float damage, EffectCombatProfile profile, float speed, double range,
                float acceleration, int delay, int duration, float maximumSpeed,
                boolean pierceTargets, boolean holyHeavySounds,
                EffectStageConfig.SizeClass soundClass) {
            super(WAEntities.SURGE.get(), world);
            this.world = world;
            this.caster = caster;
            this.direction = direction;
            this.visual = visual;
            this.damage = damage;
            this.profile = profile;
            this.speed = speed;
            this.range = range;
            this.flightMotion = ProjectileFlight.forProfile(profile);
            this.acceleration = acceleration;
            this.delay = delay;
            this.duration = duration;
            this.maximumSpeed = maximumSpeed;
            this.pierceTargets = pierceTargets;
            this.holyHeavySounds = holyHeavySounds;
            this.soundClass = soundClass;
            m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            m_5602_(caster);
            // The visual lifetime runs two ticks past duration.
            flight(visual).heading(direction, speed).lifetime(duration + 2);
        }

        /**
         * Returns the fraction along start to end at which the swept body first touches box. The
         * tick treats only finite results as contacts.
         */
        private double contact(Vec3 start, Vec3 end, AABB box) {
            return CrescentGeometry.hitFraction(visual.bodyL(), v(direction), visual.tilt(),
                    v(start), v(end), age, box(box));
        }

        /**
         * Excludes the caster, dead or spectating entities, entities already hit, allies in either
         * direction, and players the caster player may not hurt.
         */
        private boolean canHit(LivingEntity target) {
            return target != caster && target.m_6084_() && !target.m_5833_()
                    && !hit.contains(target.m_20148_())
                    && !target.m_7307_(caster) && !caster.m_7307_(target)
                    && (!(caster instanceof Player source)
                    || !(target instanceof Player other) || source.m_7099_(other));
        }

        private void playImpact(Vec3 point) {
            if (impactSoundPlayed) return;
            impactSoundPlayed = true;
            if (holyHeavySounds) ReviewedHolySounds.impact(world, point);
            else if (soundClass != null) {
                ReviewedSkillSounds.play(world, point, visual.school(), "impact", soundClass);
            }
        }

        /**
         * Sends the landing visual at point and removes the entity, at most once.
         */
        private void finish(Vec3 point) {
            if (ended) return;
            ended = true;
            FlightPacket.landing(world, visual, point, direction, false);
            m_146870_();
        }

        @Override
        public void m_8119_() {
            // Ticks the base entity before checking the caster, so base behaviour still runs on a
            // tick that ends the flight.
            if (ended || m_213877_()) return;
            m_6075_();
            // If the caster dies, is removed or changes level, the flight is discarded without a
            // landing visual.
            if (!caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != world) {
                ended = true;
                m_146870_();
                return;
            }
            // Stops when the limits were reached on an earlier tick, landing where the entity
            // stands.
            if (age >= duration || travelled >= range) {
                finish(m_20182_());
                return;
            }
            // After the delay, speed grows by acceleration each tick up to maximumSpeed. The step
            // uses the mean of the old and new speed, limited to the remaining range. With speed
            // 2, acceleration 1 and maximum 4, the new speed is 3 and the step is 2.5, or 1 if
            // only 1 block of range remains.
            float currentSpeed = age >= delay
                    ? Math.min(maximumSpeed, speed + acceleration) : speed;
            double segment = Math.min((speed + currentSpeed) * 0.5, range - travelled);
            speed = currentSpeed;
            // Descent is taken before verticalSpeed is updated, so this tick drops by the speed
            // accumulated up to the previous tick.
            double flightDrop = flightMotion.descent(travelled, verticalSpeed);
            verticalSpeed += flightMotion.acceleration(travelled);
            Vec3 start = m_20182_();
            Vec3 end = start.m_82549_(direction.m_82490_(segment))
                    .m_82520_(0.0, -flightDrop, 0.0);
            m_20256_(end.m_82546_(start));
            f_19812_ = true;
            // The sweep box covers the body over the whole step and is inflated slightly so
            // touching boxes are still collected.
            AABB sweep = box(CrescentGeometry.bounds(visual.bodyL(), v(direction),
                    visual.tilt(), v(start), v(end), age)).m_82400_(1.0E-7);
            double nearestFraction = Double.POSITIVE_INFINITY;
            AABB hitBox = null;
            LivingEntity target = null;
            // Finds the nearest block contact over every box of every colliding shape.
            for (VoxelShape shape : world.m_186434_(this, sweep)) {
                for (AABB box : shape.m_83299_()) {
                    double value = contact(start, end, box);
                    if (value < nearestFraction) {
                        nearestFraction = value;
                        hitBox = box;
                    }
                }
            }
            // Only entities hit before the nearest block count. A piercing flight damages each of
            // them and keeps going without lowering nearestFraction, so entities behind a wall are
            // still skipped. A non-piercing flight keeps only the nearest one.
            for (LivingEntity entity : world.m_6443_(LivingEntity.class, sweep, this::canHit)) {
                double value = contact(start, end, entity.m_20191_());
                if (value < nearestFraction) {
                    if (pierceTargets) {
                        if (damage > 0f && hit.add(entity.m_20148_())) {
                            DamageSource source = caster instanceof Player player
                                    ? caster.m_269291_().m_269075_(player)
                                    : caster.m_269291_().m_269333_(caster);
                            Vec3 point = start.m_82549_(end.m_82546_(start).m_82490_(value));
                            if (entity.m_6469_(source, SkillDamage.scaled(damage))) {
                                profile.hit(entity, caster, point);
                                playImpact(point);
                            }
                        }
                        continue;
                    }
                    nearestFraction = value;
                    target = entity;
                    hitBox = entity.m_20191_();
                }
            }
            // Any finite contact stops the flight at that point: the target is damaged once, and
            // the impact sound plays even for a block or a zero-damage hit. The landing is placed
            // at the hit box point nearest the contact.
            if (Double.isFinite(nearestFraction)) {
                Vec3 point = start.m_82549_(end.m_82546_(start).m_82490_(nearestFraction));
                m_6034_(point.f_82479_, point.f_82480_, point.f_82481_);
                if (target != null && damage > 0f && hit.add(target.m_20148_())) {
                    DamageSource source = caster instanceof Player player
                            ? caster.m_269291_().m_269075_(player)
                            : caster.m_269291_().m_269333_(caster);
                    if (target.m_6469_(source, SkillDamage.scaled(damage))) {
                        profile.hit(target, caster, point);
                        playImpact(point);
                    }
                }
                playImpact(point);
                finish(closest(point, hitBox));
                return;
            }
            // With no contact, the entity advances the full step. It may finish on this same tick
            // when the step reaches the duration or range limit.
            m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
            travelled += segment;
            age++;
            if (age >= duration || travelled >= range) finish(end);
        }
    }
}
