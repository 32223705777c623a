/*
 * Runs a beam effect in two phases, a charge then a firing ray, and runs on both sides of the
 * game. Builder calls write synced values, then spawn adds the entity to the level. The server
 * decides when the charge ends, from an animation release token or the age, and sets RELEASED. The
 * client clamps its own age to that flag and draws charge or shaft particles. While firing, the
 * server calls the optional end-point callback and, if hits was called, damages living entities
 * near the segment from muzzle() to the ray end. An owned beam tracks its owner's position and aim
 * until release and ends when the owner goes.
 */
package com.bk.arts.vfx.entity;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.vfx.StaggerContext;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.effect.AnimationRelease;
import com.bk.arts.vfx.effect.SkillDamage;
import com.bk.arts.vfx.effect.Spectacle;
import com.bk.arts.vfx.effect.WeaponDirection;
import com.bk.arts.vfx.registry.WAEntities;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BeamEntity extends Entity {

    /**
     * Style and palette hold enum ordinals narrowed to a byte; every synced value has its default
     * in m_8097_ and is normally set by the builder methods before spawn.
     */
    private static final EntityDataAccessor<Byte> STYLE = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PALETTE = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PITCH = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWEEP = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> WIDTH = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> REACH = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> CHARGE = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> TRAVEL = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MUZZLE_FORWARD = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MUZZLE_DROP = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);

    private static final double SHAFT_DENSITY = 2.4;
    private static final int SHAFT_MAX = 90;

    /**
     * Ticks since spawn; age below getCharge() is the charge phase. During a pending server
     * release it is overwritten each tick from the release token, and on the client it is clamped
     * against RELEASED.
     */
    private int age;
    /** The weapon-aim frame captured at spawn and refreshed until release; applied around the tick callback. */
    private WeaponDirection.Frame releaseFrame;
    /**
     * The offset from the weapon aim to the requested pitch at spawn. Re-applied every charge tick on
     * top of the refreshed weapon pitch.
     */
    private float weaponPitchOffset;
    /**
     * Set only by spawn on the server when there is a charge and a caster; cleared once the server
     * releases.
     */
    private AnimationRelease.Token pendingRelease;
    private int pendingOffset;
    /**
     * Server-side copy of RELEASED, so the server never has to read back its own synced flag.
     */
    private boolean serverReleased;

    private static final EntityDataAccessor<Boolean> RELEASED = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Stays null unless hits was called; fireTick then skips all damage.
     */
    private LivingEntity caster;
    private float damage;
    /**
     * Damage lands on every hitEvery-th firing tick; hits clamps it to at least 1, which also
     * keeps the modulo in fireTick defined.
     */
    private int hitEvery = 4;
    private Consumer<Vec3> onTick;

    public BeamEntity(EntityType<? extends BeamEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static BeamEntity of(Level level, Vec3 position, BeamStyle style, SurgePalette palette) {
        // Position, style and palette are set here; other values keep their defaults until the
        // builder calls set them.
        BeamEntity beam = new BeamEntity(WAEntities.BEAM.get(), level);
        beam.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        beam.f_19804_.m_135381_(STYLE, (byte) style.ordinal());
        beam.f_19804_.m_135381_(PALETTE, (byte) palette.ordinal());
        return beam;
    }

    public BeamEntity heading(float yaw, float pitch) {
        this.f_19804_.m_135381_(YAW, yaw);
        this.f_19804_.m_135381_(PITCH, pitch);
        // Record the weapon→requested pitch delta.
        WeaponDirection.Frame now = WeaponDirection.current();
        // Example: requested pitch 10 with weapon pitch -5 stores 15, so if the weapon later reads
        // 0 the beam aims at 15. With no current frame the offset is 0 and the beam takes the raw
        // weapon pitch.
        this.weaponPitchOffset = now == null ? 0.0F : pitch - now.pitch();
        return this;
    }

    public BeamEntity sweep(float degreesPerTick) {
        this.f_19804_.m_135381_(SWEEP, degreesPerTick);
        return this;
    }

    public BeamEntity width(float width) {
        this.f_19804_.m_135381_(WIDTH, width);
        return this;
    }

    public BeamEntity reach(float reach) {
        this.f_19804_.m_135381_(REACH, reach);
        return this;
    }

    /** Advance speed while firing, blocks/tick; 0 for a static ray. */
    public BeamEntity travel(float speed) {
        this.f_19804_.m_135381_(TRAVEL, speed);
        return this;
    }

    public BeamEntity charge(int ticks) {
        // Negative charges become 0, which makes spawn release the beam at once.
        this.f_19804_.m_135381_(CHARGE, Math.max(0, ticks));
        return this;
    }

    public BeamEntity lifetime(int ticks) {
        // Lifetime is counted from spawn and includes the charge: charge 8 with lifetime 20 leaves
        // about 12 firing ticks.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, ticks));
        return this;
    }

    /** Anchor the muzzle to this entity; the ray tracks them every tick. */
    public BeamEntity owner(Entity entity) {
        // -1 means unowned: muzzle() then uses the beam's own position and ownerGone() is always
        // false.
        this.f_19804_.m_135381_(OWNER, entity == null ? -1 : entity.m_19879_());
        return this;
    }

    /**
     * Offset from the caster's head: {@code forward} metres out from the face, {@code drop} below the eyes.
     */
    public BeamEntity muzzleOffset(float forward, float drop) {
        this.f_19804_.m_135381_(MUZZLE_FORWARD, forward);
        this.f_19804_.m_135381_(MUZZLE_DROP, drop);
        return this;
    }

    /**
     * Calibrate {@link #muzzleOffset} from a world point that should be the ray's start. This converts
     * the world offset back to the yaw-relative {forward, drop} the tracking uses. Call after
     * {@code heading}.
     */
    public BeamEntity muzzleAt(Entity caster, Vec3 tip) {
        if (caster == null || tip == null) return this;
        // The 0.82 eye-height factor must match muzzle(), or the calibrated tip will not line up
        // with the drawn start.
        Vec3 eye = caster.m_20182_().m_82520_(0.0, caster.m_20192_() * 0.82, 0.0);
        double yaw = Math.toRadians(this.f_19804_.m_135370_(YAW));
        Vec3 delta = tip.m_82546_(eye);
        // Inverse of muzzle(): world = eye + forward * (-sin(yaw), 0, cos(yaw)) - (0, drop, 0).
        float forward = (float) (delta.f_82479_ * -Math.sin(yaw) + delta.f_82481_ * Math.cos(yaw));
        float drop = (float) -delta.f_82480_;
        return muzzleOffset(forward, drop);
    }

    /** Enable damage: collision + the stagger this caster's class lands on targets. */
    public BeamEntity hits(LivingEntity caster, float damage, int hitEveryTicks) {
        this.caster = caster;
        // Snapshot the caster's stagger now so later hits and callbacks reuse it.
        this.getPersistentData().m_128359_("poise_reaction", StaggerContext.capture(caster));
        this.damage = damage;
        this.hitEvery = Math.max(1, hitEveryTicks);
        return this;
    }

    /** Optional per-tick callback at the ray end — e.g. for trailing VFX. Server-authoritative. */
    public BeamEntity onTick(Consumer<Vec3> tick) {
        // Re-wrap so any VFX fired from the callback stay weapon-aimed and inherit the snapshotted stagger.
        this.onTick = tick == null ? null : endPoint -> WeaponDirection.with(this.releaseFrame,
                () -> StaggerContext.with(this.getPersistentData().m_128461_("poise_reaction"), () -> {
                    tick.accept(endPoint);
                    return null;
                }));
        return this;
    }

    /** Call after configuring. Registers the beam with the level. */
    public BeamEntity spawn() {
        // Capture the caster's weapon-aim frame before any beam physics runs.
        this.releaseFrame = WeaponDirection.current();
        // With no charge the server releases at spawn, so the first tick already fires.
        if (!this.m_9236_().f_46443_ && getCharge() == 0) {
            this.serverReleased = true;
            this.f_19804_.m_135381_(RELEASED, true);
        }
        // A charged beam with a caster waits on a token: the current release clock's token with
        // its beat offset if one exists, else one captured from the caster's animation with offset
        // 0.
        if (!this.m_9236_().f_46443_ && getCharge() > 0 && this.caster != null) {
            Spectacle.ReleaseClock clock = Spectacle.releaseClock();
            this.pendingRelease = clock == null ? AnimationRelease.capture(this.caster) : clock.token();
            this.pendingOffset = clock == null ? 0 : clock.beatTick();
        }
        // Added to the level last, so every configured value is in place when it first ticks.
        this.m_9236_().m_7967_(this);
        return this;
    }

    public BeamStyle getStyle() {
        return BeamStyle.byId(this.f_19804_.m_135370_(STYLE));
    }

    public SurgePalette palette() {
        return SurgePalette.byOrdinal(this.f_19804_.m_135370_(PALETTE));
    }

    public float getWidth() {
        return this.f_19804_.m_135370_(WIDTH);
    }

    public float getReach() {
        return this.f_19804_.m_135370_(REACH);
    }

    public int getCharge() {
        return this.f_19804_.m_135370_(CHARGE);
    }

    public int getLifetime() {
        // Clamp so a zero lifetime can never immediately kill the beam.
        return Math.max(1, this.f_19804_.m_135370_(LIFETIME));
    }

    public float fireProgress() {
        // Negative during the charge; about 0 at release and near 1 at the end. Example: charge
        // 10, lifetime 30, age 15 gives 5 / 20 = 0.25. The max(1, ...) avoids dividing by zero
        // when the charge is as long as the lifetime.
        return (float) (this.age - getCharge()) / Math.max(1, getLifetime() - getCharge());
    }

    public boolean isFiring() {
        return this.f_19804_.m_135370_(RELEASED);
    }

    /** True when the bound caster is out of the world — the signal for an owned beam to end. */
    private boolean ownerGone() {
        // Unowned beams never count as gone; an owned one is gone if its id no longer resolves or
        // the entity it finds is not alive.
        int id = this.f_19804_.m_135370_(OWNER);
        if (id < 0) {
            return false;
        }
        Entity owner = this.m_9236_().m_6815_(id);
        return owner == null || !owner.m_6084_();
    }

    /** Muzzle = the caster's yaw direction projected {@code forward} metres from the face. */
    public Vec3 muzzle() {
        // Rebuilds the point muzzleAt inverts: eye height times 0.82, moved forward along the
        // stored yaw and lowered by the drop. Without a live owner it falls back to the beam's own
        // position.
        int id = this.f_19804_.m_135370_(OWNER);
        if (id >= 0) {
            Entity owner = this.m_9236_().m_6815_(id);
            if (owner != null && owner.m_6084_()) {
                Vec3 position = owner.m_20182_();
                double yawRads = Math.toRadians(this.f_19804_.m_135370_(YAW));
                double forward = this.f_19804_.m_135370_(MUZZLE_FORWARD);
                return new Vec3(
                        position.f_82479_ - Math.sin(yawRads) * forward,
                        position.f_82480_ + owner.m_20192_() * 0.82 - this.f_19804_.m_135370_(MUZZLE_DROP),
                        position.f_82481_ + Math.cos(yawRads) * forward);
            }
        }
        return this.m_20182_();
    }

    /** The ray's current facing: swept yaw, fixed pitch. */
    public Vec3 direction() {
        // Sweep builds up only after the charge. Example: 3 degrees per tick, charge 10, age 14
        // turns the yaw 12 degrees. Positive pitch points the ray downward, since y is
        // -sin(pitch).
        float sweep = this.f_19804_.m_135370_(SWEEP) * Math.max(0, this.age - getCharge());
        float yaw = (this.f_19804_.m_135370_(YAW) + sweep) * ((float) Math.PI / 180F);
        float pitch = this.f_19804_.m_135370_(PITCH) * ((float) Math.PI / 180F);
        float horizontal = Mth.m_14089_(pitch);
        return new Vec3(-Mth.m_14031_(yaw) * horizontal, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * horizontal);
    }

    /**
     * The render length: out to the first block, else the reach. Terrain is sampled from the muzzle.
     */
    public double length() {
        Vec3 origin = muzzle();
        Vec3 far = origin.m_82549_(direction().m_82490_(getReach()));
        // Traces block collision shapes only, ignoring fluids, and stops at the first block hit.
        BlockHitResult hit = this.m_9236_().m_45547_(
                new ClipContext(origin, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        double reach = hit.m_6662_() == HitResult.Type.MISS ? getReach() : hit.m_82450_().m_82554_(origin);
        // A moving ray can only be as long as it has travelled since release.
        float travel = this.f_19804_.m_135370_(TRAVEL);
        if (travel <= 0) {
            return reach;
        }
        // The +1 gives the first firing tick one step of length. Example: travel 2, charge 10: age
        // 10 gives 2 and age 12 gives 6, capped by the terrain reach.
        return Math.min(reach, travel * Math.max(0, this.age - getCharge() + 1));
    }

    @Override
    public void m_8119_() {
        // The checks below run in order: owner gone, token sync, client clamp, aim refresh,
        // release, effects, then aging. Each removal returns before later steps can run.
        super.m_8119_();
        // An owned beam ends the moment its caster does.
        if (!this.m_9236_().f_46443_ && ownerGone()) {
            this.m_146870_();
            return;
        }
        if (!this.m_9236_().f_46443_ && !this.serverReleased && this.pendingRelease != null) {
            // A cancelled token ends the beam during its charge.
            if (this.pendingRelease.cancelled()) {
                this.m_146870_();
                return;
            }
            // Age follows the token's elapsed ticks minus the beat offset, kept within 0 to
            // charge. Example: elapsed 7, offset 3, charge 10 gives age 4.
            this.age = Math.min(getCharge(), Math.max(0, this.pendingRelease.elapsedTicks() - this.pendingOffset));
        }
        if (this.m_9236_().f_46443_) {
            if (!isFiring()) {
                // Cap below the release tick until the server confirms the release.
                this.age = Math.min(this.age, Math.max(0, getCharge() - 1));
            } else {
                // On confirmed release, lift the age up to the charge.
                this.age = Math.max(this.age, getCharge());
            }
        }
        if (!this.m_9236_().f_46443_ && !this.serverReleased) {
            int id = this.f_19804_.m_135370_(OWNER);
            // Only a living owner refreshes the aim; a non-living or unresolved owner keeps the
            // last yaw and pitch.
            if (id >= 0 && this.m_9236_().m_6815_(id) instanceof LivingEntity owner) {
                try {
                    this.releaseFrame = WeaponDirection.launchFrame(owner);
                    this.f_19804_.m_135381_(YAW, this.releaseFrame.yaw());
                    // Follow weapon aim: the weapon pitch plus the spawn-time offset.
                    this.f_19804_.m_135381_(PITCH, this.releaseFrame.pitch() + this.weaponPitchOffset);
                } catch (WeaponDirection.Unavailable unavailable) {
                    // No weapon frame available: end the beam.
                    this.m_146870_();
                    return;
                }
            }
        }
        // Release happens once, when age reaches the charge. Clearing the token stops later ticks
        // from recomputing age from it.
        if (!this.m_9236_().f_46443_ && !this.serverReleased && this.age >= getCharge()) {
            this.serverReleased = true;
            this.pendingRelease = null;
            this.f_19804_.m_135381_(RELEASED, true);
        }
        // Particles are drawn only where the level is client-side and the config allows them;
        // damage and callbacks only on the server once released.
        if (this.m_9236_().f_46443_) {
            if (!ArtConfig.disableParticles()) {
                if (isFiring()) drawShaft();
                else drawCharge();
            }
        } else {
            if (isFiring()) {
                fireTick();
            }
        }
        // Aging runs after every effect. Example: lifetime 20 lets ticks with age 0 to 20 run, and
        // the beam is removed when age reaches 21.
        if (++this.age > getLifetime()) {
            this.m_146870_();
        }
    }

    /**
     * Particle clusters at the muzzle and the ray end; the core widens over the first seventh of the
     * fire window, and the torrent style draws larger, denser clusters.
     */
    private void drawShaft() {
        Vec3 origin = muzzle();
        Vec3 dir = direction();
        double length = length();
        float progress = fireProgress();
        // The core grows from 45% to full width over the first seventh of the fire window.
        // Example: width 0.6 gives 0.27 at release and 0.6 from progress 1/7 on.
        double core = getWidth() * (0.45 + 0.55 * Math.min(1.0, progress * 7.0));
        if (getStyle() == BeamStyle.TORRENT) {
            cluster(origin, core * 1.4, 8);
            cluster(origin.m_82549_(dir.m_82490_(length)), core * 2.2, 14);
            return;
        }
        cluster(origin, core, 4);
        cluster(origin.m_82549_(dir.m_82490_(length)), core * 1.5, 8);
    }

    private void drawCharge() {
        Vec3 origin = muzzle();
        // With no charge, progress counts as complete. Example: charge 10, age 5 gives 0.5.
        float progress = getCharge() <= 0 ? 1.0F : (float) this.age / getCharge();
        // The gathering shell shrinks from 7 to 3 widths as the charge fills, while the core
        // cluster grows.
        double radius = getWidth() * (7.0 - 4.0 * progress);
        SimpleParticleType particle = palette().particle();
        for (int i = 0; i < 14; i++) {
            double theta = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // A uniform cosine and ring = sqrt(1 - cos²) give directions spread evenly over the
            // sphere.
            double cos = this.f_19796_.m_188500_() * 2.0 - 1.0;
            double ring = Math.sqrt(1.0 - cos * cos);
            Vec3 spawn = origin.m_82549_(new Vec3(Math.cos(theta) * ring, cos, Math.sin(theta) * ring).m_82490_(radius));
            // Each particle is given a motion of a quarter of its offset back toward the muzzle,
            // so the charge draws inward.
            Vec3 pull = origin.m_82546_(spawn).m_82490_(0.25);
            this.m_9236_().m_7106_(particle, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, pull.f_82479_, pull.f_82480_, pull.f_82481_);
        }
        cluster(origin, getWidth() * (0.6 + 2.2 * progress), 10);
    }

    private void cluster(Vec3 center, double maxRadius, int particleCount) {
        SimpleParticleType particle = palette().particle();
        for (int i = 0; i < particleCount; i++) {
            double theta = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double cos = this.f_19796_.m_188500_() * 2.0 - 1.0;
            double ring = Math.sqrt(1.0 - cos * cos);
            // Taking the cube root of a uniform value spreads points evenly through the ball
            // rather than bunching them at its centre.
            double radius = maxRadius * Math.cbrt(this.f_19796_.m_188500_());
            Vec3 spawn = center.m_82549_(new Vec3(Math.cos(theta) * ring, cos, Math.sin(theta) * ring).m_82490_(radius));
            this.m_9236_().m_7106_(particle, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0.0, 0.0, 0.0);
        }
    }

    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        // Projects the point onto the segment and clamps the projection to the ends. A segment
        // shorter than about 0.001 counts as a single point.
        Vec3 ab = b.m_82546_(a);
        double lengthSquared = ab.m_82556_();
        if (lengthSquared < 1.0E-6) {
            return point.m_82554_(a);
        }
        double t = Mth.m_14008_(point.m_82546_(a).m_82526_(ab) / lengthSquared, 0.0, 1.0);
        return point.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    @Override
    protected void m_8097_() {
        // Defaults: width 0.6, reach 32, lifetime 20, no owner, no charge, a static ray, not
        // released.
        this.f_19804_.m_135372_(STYLE, (byte) 0);
        this.f_19804_.m_135372_(PALETTE, (byte) 0);
        this.f_19804_.m_135372_(YAW, 0.0F);
        this.f_19804_.m_135372_(PITCH, 0.0F);
        this.f_19804_.m_135372_(SWEEP, 0.0F);
        this.f_19804_.m_135372_(WIDTH, 0.6F);
        this.f_19804_.m_135372_(REACH, 32.0F);
        this.f_19804_.m_135372_(CHARGE, 0);
        this.f_19804_.m_135372_(RELEASED, false);
        this.f_19804_.m_135372_(LIFETIME, 20);
        this.f_19804_.m_135372_(OWNER, -1);
        this.f_19804_.m_135372_(TRAVEL, 0.0F);
        this.f_19804_.m_135372_(MUZZLE_FORWARD, 0.0F);
        this.f_19804_.m_135372_(MUZZLE_DROP, 0.0F);
    }

    @Override
    // Nothing to persist: a ray is ephemeral.
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets the client build this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The value is compared with 256 squared, so it acts as a squared distance: the beam
        // renders within 256 blocks.
        return distance < 256.0 * 256.0;
    }

    private void fireTick() {
        Vec3 origin = muzzle();
        Vec3 end = origin.m_82549_(direction().m_82490_(length()));
        if (this.onTick != null) {
            // A failing callback is logged and does not stop damage or the tick.
            try {
                this.onTick.accept(end);
            } catch (RuntimeException e) {
                BKWeaponArts.LOGGER.error("beam tick failed", e);
            }
        }
        // Server owns damage. Without a caster there is no one to blame for a hit.
        if (this.caster == null || this.damage <= 0.0F) {
            return;
        }
        // The first firing tick always hits. Example: charge 10 and hitEvery 4 hit at ages 10, 14
        // and 18.
        if ((this.age - getCharge()) % this.hitEvery != 0) {
            return;
        }
        // The hit radius is 1.3 widths but never below 0.9: width 0.6 gives 0.9, width 1 gives
        // 1.3.
        double radius = Math.max(0.9, getWidth() * 1.3);
        // A box around the segment finds candidates cheaply; each one is then checked by the
        // distance from the centre of its bounding box to the segment.
        AABB sweep = new AABB(origin, end).m_82400_(radius);
        List<LivingEntity> victims = this.m_9236_().m_6443_(LivingEntity.class, sweep,
                target -> target != this.caster && target.m_6084_() && !target.m_7307_(this.caster));
        DamageSource source = this.caster.m_269291_().m_269104_(this.caster, this.caster);
        for (LivingEntity victim : victims) {
            if (distanceToSegment(victim.m_20191_().m_82399_(), origin, end) > radius) {
                continue;
            }
            // A beam is continuous contact: never gate it behind invulnerability frames, and apply the
            // stagger through the poise handler on a landed hit.
            victim.f_19802_ = 0;
            // Stagger goes through VfxPoise only when the damage call returns true, using the
            // stagger saved in hits.
            if (victim.m_6469_(source, SkillDamage.scaled(this.damage))) {
                VfxPoise.effectHit(victim, this.caster, this.damage,
                        this.getPersistentData().m_128461_("poise_reaction"), origin);
            }
        }
    }
}
