/*
 * Spawns and drives server-side flight bodies that sweep each tick's step for block and entity
 * contacts. The public cast methods reject unusable aims and pick a start point kept in front of
 * walls. They then configure a Body and, only when the level accepts it, send the launch packet
 * and sound; castDelayed leaves both to the body. A Body may carry a second stage: a velocity
 * child that inherits speed and may strike targets again, or a crescent stage taken at the first
 * hit. HitGroup lets several bodies share one hit ledger and play a single impact sound.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.ReviewedSkillSounds;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.registry.WAEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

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

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Launches server-side flight bodies ({@link SurgeEntity}) that sweep their path each tick
 * against block collision boxes and living entities.
 */
public final class SourceArtProjectile {
    private SourceArtProjectile() {}

    /** One combat-body flight launched at {@code end} along {@code dir}. */
    public static void cast(
        ServerLevel level, LivingEntity caster, Vec3 end, Vec3 dir,
        float damage, EffectCombatProfile profile, FlightSpec visual, SourceShot source
    ) {
        // A zero, near-zero or non-finite direction cannot be normalized into a heading, so
        // nothing launches.
        if (!Double.isFinite(dir.m_82556_()) || dir.m_82556_() < 1.0E-8) return;
        Vec3 unit = dir.m_82541_();
        // A wall between the caster's eyes and the launch point pulls the body back in
        // front of the wall instead of launching it inside or behind the block.
        Vec3 origin = caster.m_146892_();
        BlockHitResult block = level.m_45547_(new ClipContext(origin, end,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (block.m_6662_() != HitResult.Type.MISS) {
            // The start is set 0.1 back from the wall toward the eyes. With eyes at x=0, end at
            // x=5 and a wall face at x=3, the start becomes x=2.9.
            end = block.m_82450_().m_82549_(origin.m_82546_(end).m_82541_().m_82490_(0.1));
        }
        Body body = new Body(level, caster, end, unit, damage, profile, visual, source);
        // The launch packet and sound are sent only if the level accepts the new entity.
        if (level.m_7967_(body)) {
            FlightPacket.launch(level, visual, end, unit);
            ReviewedIgnitionSounds.play(level, end, visual.school(), "launch");
        }
    }


    /** Two-stage flight: the body flies with {@code outbound}, then continues with
     *  {@code inbound} inherited from its outbound speed, hitting targets again. */
    public static void castRing(
        ServerLevel level, LivingEntity caster, Vec3 end, Vec3 dir,
        float damage, EffectCombatProfile profile, FlightSpec visual,
        SourceVelocity outbound, SourceVelocity inbound, EffectCombatProfile inboundProfile
    ) {
        if (!Double.isFinite(dir.m_82556_()) || dir.m_82556_() < 1.0E-8) return;
        Vec3 unit = dir.m_82541_();
        Vec3 origin = caster.m_146892_();
        BlockHitResult block = level.m_45547_(new ClipContext(origin, end,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (block.m_6662_() != HitResult.Type.MISS) {
            end = block.m_82450_().m_82549_(origin.m_82546_(end).m_82541_().m_82490_(0.1));
        }
        Body body = new Body(level, caster, end, unit, damage, profile, visual, outbound.shot());
        // The outbound profile drives the first stage, and the inbound one is stored as the child
        // that takes over after expiry or a non-piercing hit. The starting step is the outbound
        // speed at time 0 divided by 20, e.g. 30 gives 1.5.
        body.motion = outbound; body.child = inbound; body.childProfile = inboundProfile;
        body.heading(unit, (float) (outbound.speedAt(0) / 20.0))
            .lifetime(outbound.shot().ticks() + inbound.shot().ticks() + 1);
        if (level.m_7967_(body)) {
            FlightPacket.launch(level, visual, end, unit);
            ReviewedIgnitionSounds.play(level, end, visual.school(), "launch");
        }
    }

    /** Launch held nearly still for {@code delayTicks} before flight begins. */
    public static void castDelayed(ServerLevel level, LivingEntity caster, Vec3 start, Vec3 direction,
        float damage, EffectCombatProfile profile, FlightSpec visual, SourceShot source,
        int delayTicks, boolean launchSound) {
        // Delays outside 1 to 200 ticks launch nothing, as does an unusable direction. No launch
        // packet or sound is sent here; the body sends them itself when its warmup runs out.
        if (!Double.isFinite(direction.m_82556_()) || direction.m_82556_() < 1.0E-8
            || delayTicks < 1 || delayTicks > 200) return;
        Body body = new Body(level, caster, start, direction.m_82541_(), damage, profile, visual, source);
        body.warmup = delayTicks; body.launchSound = launchSound;
        // The 0.005 heading matches the creep applied on each warmup tick. The lifetime adds the
        // delay, so the flight still gets its full source.ticks() after warmup.
        body.heading(direction.m_82541_(), 0.005f).lifetime(source.ticks() + delayTicks + 1);
        level.m_7967_(body);
    }

    /** Hit ledger and impact-sound flag shared by several bodies. */
    public static final class HitGroup {
        private final Set<UUID> hit = new HashSet<>();
        private boolean impactSound;
    }

    /** Grouped flight that continues as the {@code crescent} stage after its first hit.
     *  The launch point is pulled back along the eye line so the body starts clear of blocks. */
    public static void castGrouped(ServerLevel level, LivingEntity caster, Vec3 end, Vec3 dir,
            float damage, EffectCombatProfile profile, FlightSpec visual, SourceShot source,
            SourceShot crescent, EffectCombatProfile crescentProfile, float crescentDamage,
            HitGroup group, boolean launchSound) {
        // Unlike the other casts, a missing group also cancels the launch.
        if (!Double.isFinite(dir.m_82556_()) || dir.m_82556_() < 1.0E-8 || group == null) return;
        Vec3 eye = caster.m_146892_();
        // Every block collision box near the eye-to-end segment is grown by the larger of the two
        // stage radii. The launch point is placed just short of the first grown box the segment
        // enters. If the eyes already sit inside a grown box, nothing launches.
        double reach = Math.max(source.radius(), crescent.radius());
        double limit = 1.0;
        double span = eye.m_82554_(end);
        for (VoxelShape shape : level.m_186434_(caster, new AABB(eye, end).m_82400_(reach))) {
            for (AABB box : shape.m_83299_()) {
                AABB grown = box.m_82400_(reach);
                if (grown.m_82390_(eye)) return;
                Optional<Vec3> step = grown.m_82371_(eye, end);
                if (step.isPresent() && span > 1.0E-8) {
                    // The entry fraction is pulled back by 0.001 blocks and clamped at 0. With
                    // span 10 and entry at distance 6, this gives 0.6 - 0.0001 = 0.5999, so the
                    // body starts about 5.999 from the eyes.
                    limit = Math.min(limit, Math.max(0.0, eye.m_82554_(step.get()) / span - 0.001 / span));
                }
            }
        }
        // limit stays 1.0 when no grown box is crossed, so the body then starts exactly at end.
        Vec3 safe = eye.m_165921_(end, limit);
        Body body = new Body(level, caster, safe, dir.m_82541_(), damage, profile, visual, source);
        body.crescent = crescent; body.crescentProfile = crescentProfile;
        body.crescentDamage = crescentDamage; body.group = group;
        // No heading override is applied, so the first stage keeps the constructor's source speed.
        // The lifetime covers both stages plus one tick.
        body.lifetime(source.ticks() + crescent.ticks() + 1);
        if (level.m_7967_(body)) {
            FlightPacket.launch(level, visual, safe, dir.m_82541_());
            if (launchSound) ReviewedIgnitionSounds.play(level, safe, visual.school(), "launch");
        }
    }

    /**
     * These three helpers copy coordinates one to one between the game's AABB and Vec3 and the
     * CrescentGeometry types.
     */
    private static AABB box(CrescentGeometry.Box box) {
        return new AABB(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ());
    }

    private static CrescentGeometry.Box box(AABB box) {
        return new CrescentGeometry.Box(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
    }

    private static CrescentGeometry.V v(Vec3 vector) {
        return new CrescentGeometry.V(vector.f_82479_, vector.f_82480_, vector.f_82481_);
    }

    /** Throws the main-hand weapon from the release origin sampled from the named animation;
     *  does nothing with an empty hand or an unknown animation. */
    public static void castWeapon(ServerLevel level, LivingEntity caster, String animationName,
            float releaseSecond, Vec3 fallbackDirection, float damage, EffectCombatProfile profile,
            FlightSpec visual, SourceShot source) {
        // An empty main hand or an unknown animation name ends here before any release frame is
        // sampled.
        if (caster.m_21205_().m_41619_()) return;
        AnimationManager.AnimationAccessor<?> accessor = RosterAnimations.byName(animationName);
        if (accessor == null) return;
        ThrownWeaponFrame.Release release = ThrownWeaponFrame.capture(
            caster, (StaticAnimation) accessor.get(), releaseSecond, fallbackDirection);
        // Flight always follows the normalized fallback direction; the animation supplies only the
        // start point and the weapon's frame.
        Vec3 direction = fallbackDirection.m_82541_();
        Vec3 origin = release.origin();
        Vec3 muzzle = caster.m_146892_();
        BlockHitResult block = level.m_45547_(new ClipContext(muzzle, origin,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (block.m_6662_() != HitResult.Type.MISS) {
            // As in cast, a release point behind a wall is replaced by a point 0.1 back from the
            // wall toward the eyes.
            origin = block.m_82450_().m_82549_(muzzle.m_82546_(origin).m_82541_().m_82490_(0.1));
        }
        Body body = new Body(level, caster, origin, direction, damage, profile, visual, source);
        body.thrownWeapon(caster.m_21205_(), release.frame());
        if (level.m_7967_(body)) {
            FlightPacket.launch(level, visual, origin, direction);
            ReviewedIgnitionSounds.play(level, origin, visual.school(), "launch");
        }
    }

    /** One slash crescent without a shared hit group, with its launch sound. */
    public static void castCrescent(
        ServerLevel level, LivingEntity caster, Vec3 origin, Vec3 direction,
        float damage, EffectCombatProfile profile, School school, float time, SourceShot source,
        SourceVelocity motion, SourceVelocity child, EffectCombatProfile childProfile,
        EffectStageConfig.SizeClass soundClass
    ) {
        castCrescentShared(level, caster, origin, direction, damage, profile, school, time,
            source, motion, child, childProfile, soundClass, null, true);
    }

    /** Crescent slash that may share a hit group with other bodies. */
    public static void castCrescentShared(
        ServerLevel level, LivingEntity caster, Vec3 origin, Vec3 direction,
        float damage, EffectCombatProfile profile, School school, float time, SourceShot source,
        SourceVelocity motion, SourceVelocity child, EffectCombatProfile childProfile,
        EffectStageConfig.SizeClass soundClass, HitGroup group, boolean launchSound
    ) {
        if (!Double.isFinite(direction.m_82556_()) || direction.m_82556_() < 1.0E-8) return;
        // The crescent flies along the caster-derived crescent heading, not the raw aim.
        direction = ForwardArcAim.crescentDirection(caster, direction.m_82541_(), false);
        // The visual is always the SMALL arc size for the school at the given time. Its body
        // length drives the leading-edge and ground offsets below.
        FlightSpec visual = SelectedArc.visual(school, EffectStageConfig.ArcSize.SMALL, time);
        // Start in front of the caster, set back by the crescent's leading-edge offset.
        Vec3 muzzle = ForwardArcAim.frontOrigin(caster, origin);
        Vec3 advanced = muzzle.m_82546_(direction.m_82490_(CrescentGeometry.leadingEdgeOffset(
            visual.bodyL())));
        if (caster.m_20096_()) {
            // On the ground both points are lifted by the crescent's ground clearance.
            double groundedOffset = CrescentGeometry.groundedOffset(
                visual.bodyL(), v(direction), visual.tilt(), v(advanced),
                caster.m_20186_());
            advanced = advanced.m_82520_(0, groundedOffset, 0);
            muzzle = muzzle.m_82520_(0, groundedOffset, 0);
        }
        // The body starts at the set-back point, while the launch packet and sound use the
        // unshifted muzzle.
        Body body = new Body(level, caster, advanced, direction, damage, profile, visual, source);
        body.soundClass = soundClass; body.group = group;
        // Without a motion profile the body flies at the constructor's constant source speed. It
        // also has no velocity child, because the child is stored only alongside a motion.
        if (motion != null) {
            body.motion = motion; body.child = child; body.childProfile = childProfile;
            body.heading(direction, (float) (motion.speedAt(0) / 20.0))
                .lifetime(source.ticks() + (child == null ? 0 : child.shot().ticks()) + 1);
        }
        if (level.m_7967_(body)) {
            FlightPacket.launch(level, visual, muzzle, direction);
            if (launchSound) ReviewedSkillSounds.play(level, muzzle, school,
                "launch", soundClass);
        }
    }

    /** Server-side flight body: moves along its direction each tick and sweeps the step
     *  for block and entity contacts; ends on impact, expiry or loss of its caster. */
    private static final class Body extends SurgeEntity {
        private final ServerLevel world;
        private final LivingEntity caster;
        private final Vec3 direction;
        private final float damage;
        private final FlightSpec visual;
        private final Set<UUID> hit = new HashSet<>();
        /**
         * Ticks flown in the current stage. It resets to 0 when a child or crescent stage begins
         * and does not advance during warmup.
         */
        private int age;
        private boolean ended;
        private EffectCombatProfile profile;
        private SourceShot source;
        private SourceVelocity motion, child;
        private EffectCombatProfile childProfile;
        /**
         * Remaining ticks the body is held nearly still; 0 means it is flying.
         */
        private int warmup;
        private boolean launchSound;
        private HitGroup group;
        private SourceShot crescent;
        private EffectCombatProfile crescentProfile;
        /**
         * crescentDamage becomes stageDamage when the crescent stage begins. stageDamage
         * multiplies damage, so the first stage deals it in full.
         */
        private float crescentDamage = 1;
        private float stageDamage = 1;
        /** Visual clock used for crescent geometry; counts every tick, warmup included. */
        private int visualAge = -1;
        private EffectStageConfig.SizeClass soundClass;

        /**
         * Rejects the caster, dead or spectating entities, anything already hit by this body or
         * its group, and allies in either direction. When both sides are players, it also rejects
         * targets the caster may not harm.
         */
        private boolean canHit(LivingEntity candidate) {
            return candidate != caster && candidate.m_6084_() && !candidate.m_5833_()
                && !hit.contains(candidate.m_20148_()) && (group == null || !group.hit.contains(candidate.m_20148_()))
                && !candidate.m_7307_(caster) && !caster.m_7307_(candidate)
                && (!(caster instanceof Player player) || !(candidate instanceof Player other) || player.m_7099_(other));
        }

        /**
         * Switches to the next stage at the given point and returns false when none remains. A
         * crescent stage comes first: it swaps in its shot, profile and damage multiplier and
         * keeps the hit set, so earlier victims stay immune. A velocity child instead clears this
         * body's own set so it can strike them again; a group ledger is left as it is.
         */
        private boolean continueChild(Vec3 at) {
            if (crescent != null) {
                source = crescent; profile = crescentProfile; stageDamage = crescentDamage;
                crescent = null; crescentProfile = null; age = 0;
                // The crescent stage moves at its shot speed divided by 20 per tick.
                m_6034_(at.f_82479_, at.f_82480_, at.f_82481_); m_20256_(direction.m_82490_(source.speed() / 20.0));
                this.f_19812_ = true; return true;
            }
            if (child == null) return false;
            // The inherited speed is sampled at the next tick's time, capped at the stage length;
            // age 9 samples at min(seconds, 0.5).
            double speed = motion.speedAt(Math.min(source.seconds(), (age + 1) / 20.0));
            motion = child.inherited(speed);
            source = motion.shot(); profile = childProfile;
            child = null; childProfile = null; age = 0; hit.clear();
            m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            m_20256_(direction.m_82490_(motion.speedAt(0) / 20.0)); this.f_19812_ = true;
            return true;
        }

        Body(ServerLevel world, LivingEntity caster, Vec3 origin, Vec3 direction,
                float damage, EffectCombatProfile profile, FlightSpec visual, SourceShot source) {
            super(WAEntities.SURGE.get(), world); this.world = world; this.caster = caster;
            this.direction = direction; this.damage = damage; this.profile = profile;
            this.visual = visual; this.source = source;
            m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            m_5602_(caster);
            // The default heading uses the source speed divided by 20, with a lifetime of
            // source.ticks() + 1. The cast variants override both afterwards.
            flight(visual).heading(direction, (float) (source.speed() / 20.0)).lifetime(source.ticks() + 1);
        }

        /**
         * Returns how far along start to end the body first touches the box, as a fraction: 0
         * means already touching and positive infinity means no touch. Crescents test the exact
         * box with CrescentGeometry at the current visual age. Other figures grow the box by the
         * source radius and clip the segment, so a step of length 2 entering at distance 0.5
         * returns 0.25.
         */
        private double contact(Vec3 start, Vec3 end, AABB actual) {
            if (visual.figure() == FlightSpec.Figure.CRESCENT) {
                return CrescentGeometry.hitFraction(visual.bodyL(), v(direction), visual.tilt(),
                    v(start), v(end), visualAge, box(actual));
            }
            AABB box = actual.m_82400_(source.radius());
            if (box.m_82390_(start)) return 0;
            double span = start.m_82554_(end);
            return box.m_82371_(start, end)
                .map(hit -> start.m_82554_(hit) / span).orElse(Double.POSITIVE_INFINITY);
        }

        /**
         * Runs only once. An impact sends the landing packet and sound, an expiry sends the
         * dissolve packet, and both paths discard the entity.
         */
        private void finish(Vec3 at, boolean impact) {
            if (ended) return;
            ended = true;
            if (impact) {
                FlightPacket.landing(world, visual, at, direction, true);
                // Bodies sharing a group play the impact sound only once.
                if (group == null || !group.impactSound) {
                    // With a size class the skill sound plays, otherwise the ignition sound.
                    if (soundClass == null) {
                        ReviewedIgnitionSounds.play(world, at, visual.school(), "impact");
                    } else {
                        ReviewedSkillSounds.play(world, at, visual.school(), "impact", soundClass);
                    }
                    if (group != null) group.impactSound = true;
                }
            } else FlightPacket.dissolve(world, visual, at, direction);
            m_146870_();
        }

        @Override public void m_8119_() {
            if (ended || m_213877_()) return;
            // visualAge starts at -1, so the first tick's crescent geometry uses 0, and it keeps
            // counting through warmup.
            m_6075_();
            visualAge++;
            // Losing the caster removes the body silently, with no landing or dissolve packet.
            if (!caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != world) {
                ended = true;
                m_146870_();
                return;
            }
            if (warmup > 0) {
                // During warmup the body creeps 0.005 along its direction each tick without
                // sweeping for contacts.
                Vec3 held = m_20182_().m_82549_(direction.m_82490_(0.005));
                m_6034_(held.f_82479_, held.f_82480_, held.f_82481_);
                m_20256_(direction.m_82490_(0.005));
                this.f_19812_ = true;
                // The launch packet and optional sound go out on the last warmup tick, and real
                // flight starts on the next tick.
                if (--warmup == 0) {
                    FlightPacket.launch(world, visual, m_20182_(), direction);
                    if (launchSound) ReviewedIgnitionSounds.play(world, m_20182_(),
                        visual.school(), "launch");
                }
                return;
            }
            // The step comes from the velocity profile when one is set, otherwise from the shot,
            // for this stage's age. A zero or negative step ends the flight as a dissolve.
            double step = motion == null ? source.step(age) : motion.step(age);
            if (step <= 0) { finish(m_20182_(), false); return; }
            Vec3 start = m_20182_();
            Vec3 end = start.m_82549_(direction.m_82490_(step));
            // Both the block and entity queries use this box: the crescent's swept bounds plus a
            // hair, or the straight step grown by the source radius.
            AABB sweep = visual.figure() == FlightSpec.Figure.CRESCENT
                ? box(CrescentGeometry.bounds(visual.bodyL(), v(direction), visual.tilt(),
                    v(start), v(end), visualAge)).m_82400_(1.0E-7)
                : new AABB(start, end).m_82400_(source.radius());
            double terrain = Double.POSITIVE_INFINITY;
            for (VoxelShape shape : world.m_186434_(this, sweep)) {
                for (AABB block : shape.m_83299_()) {
                    // terrain keeps the nearest block contact fraction and stays infinite when no
                    // block is touched.
                    terrain = Math.min(terrain, contact(start, end, block));
                }
            }
            record Contact(double fraction, LivingEntity target) {}
            List<Contact> contacts = new ArrayList<>();
            for (LivingEntity candidate : world.m_6443_(LivingEntity.class, sweep, this::canHit)) {
                double fraction = contact(start, end, candidate.m_20191_());
                // Entities reached at or beyond the first block contact are dropped, so walls
                // shield whatever is behind them.
                if (fraction < terrain) contacts.add(new Contact(fraction, candidate));
            }
            // Nearest-first order makes a non-piercing body strike the closest target and stop
            // there.
            contacts.sort(Comparator.comparingDouble(Contact::fraction));
            for (Contact contact : contacts) {
                Vec3 impact = start.m_82549_(end.m_82546_(start).m_82490_(contact.fraction));
                LivingEntity target = contact.target;
                // Adding to the group ledger records the hit and skips a target the group already
                // holds.
                if (group != null && !group.hit.add(target.m_20148_())) continue;
                hit.add(target.m_20148_());
                if (damage > 0 && profile != null) {
                    // The target's motion is restored afterwards, so the hit adds no knockback.
                    DamageSource ds = caster instanceof Player player
                        ? caster.m_269291_().m_269075_(player)
                        : caster.m_269291_().m_269333_(caster);
                    Vec3 motion = target.m_20184_();
                    try {
                        profile.run(() -> {
                            // Damage is scaled by stageDamage and passed through
                            // SkillDamage.scaled, inside profile.run. The profile's hit effect
                            // runs only when the hurt call reports success.
                            if (target.m_6469_(ds, SkillDamage.scaled(damage * stageDamage))) {
                                profile.hit(target, caster, impact);
                            }
                        });
                    } finally {
                        // Restoring in finally keeps the pre-hit motion even if damage handling
                        // throws.
                        target.m_20256_(motion);
                        target.f_19864_ = true;
                    }
                }
                // A pending crescent stage begins at the first hit even for piercing shots. The
                // rest of this tick's contacts are left untouched.
                if (crescent != null) {
                    m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
                    continueChild(impact);
                    return;
                }
                // A non-piercing hit hands over to a velocity child if one exists, otherwise it
                // ends with an impact. Piercing bodies go on to the next contact.
                if (!source.pierces()) {
                    m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
                    if (!continueChild(impact)) finish(impact, true);
                    return;
                }
            }
            // A block contact always ends the flight with an impact; no child stage starts from
            // terrain.
            if (Double.isFinite(terrain)) {
                Vec3 impact = start.m_82549_(end.m_82546_(start).m_82490_(terrain));
                m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
                finish(impact, true);
                return;
            }
            m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
            m_20256_(direction.m_82490_(step)); this.f_19812_ = true;
            // When the stage expires, a remaining child stage starts at the step end; otherwise
            // the body dissolves there.
            if (++age >= source.ticks()) {
                if (!continueChild(end)) finish(end, false);
            }
        }
    }

}
