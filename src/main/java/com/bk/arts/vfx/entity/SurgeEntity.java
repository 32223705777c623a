/*
 * Flies a particle arc along its velocity. It can also sway, hug the ground, or fly as a marble
 * with a ribbon trail and satellites. Builder setters write every visual and flight parameter into
 * synced entity data before spawn(), so the client rebuilds the same shape, sway curve and
 * FlightSpec from that data alone. Each tick raises age, detonates once age passes lifeTicks(),
 * and moves by velocity plus the sway delta. The client then draws particles, while the server
 * sweeps the leading edge for blocks and cuts living entities in the swept box. detonate() is
 * guarded by spent so the splash and onImpact run at most once, and the pierced set keeps any
 * entity from being cut twice.
 */
package com.bk.arts.vfx.entity;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.vfx.HorizontalHeavyArc;
import com.bk.arts.vfx.StaggerContext;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.effect.Bursts;
import com.bk.arts.vfx.effect.SkillDamage;
import com.bk.arts.vfx.effect.ThrownWeaponFrame;
import com.bk.arts.vfx.effect.WeaponDirection;
import com.bk.arts.vfx.flight.Flight;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.MarbleDraw;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.registry.WAEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A travelling arc of particles. It moves along its velocity, cuts the living
 * entities it crosses, and bursts either after {@link #lifeTicks()} or when it
 * meets a block.
 */
public class SurgeEntity extends Projectile {

    // ---- synced spec (read by client and server) ---------------------------

    private static final EntityDataAccessor<Byte> SHAPE     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Shape, palette, body, school, tier and figure travel as enum ordinals cast to byte and are
     * decoded by each enum's byOrdinal, so both sides must share the same enum order.
     */
    private static final EntityDataAccessor<Byte> PALETTE   = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    /**
     * VERTICAL and GROUNDED are 0/1 flags, read back as != 0.
     */
    private static final EntityDataAccessor<Byte> VERTICAL  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    /**
     * R_FROM and R_TO are the arc radius at birth and at the end of life; radiusNow() interpolates
     * linearly between them by lifeFraction().
     */
    private static final EntityDataAccessor<Float> R_FROM   = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> R_TO     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * SPAN is handed unchanged to the shape's drawnLength and beadAt, so the bead count grows with
     * it.
     */
    private static final EntityDataAccessor<Float> SPAN     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Ticks of travel; lifetime() stores at least 1 and lifeTicks() clamps again, so the life
     * fraction never divides by zero.
     */
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> GROUNDED  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Degrees; any nonzero ROLL also makes cutAlong use the full radius as the box height instead
     * of the flattened one.
     */
    private static final EntityDataAccessor<Float> ROLL     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Degrees per tick, multiplied by age in drawArc; it turns only the drawn particles, never the
     * cut box.
     */
    private static final EntityDataAccessor<Float> SPIN     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    // ---- the body the surge travels with -----------------------------------
    private static final EntityDataAccessor<Byte> BODY          = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Packed colour int, default 0xFFFFFF; flight() overwrites it with the school's colour stop at
     * index 4.
     */
    private static final EntityDataAccessor<Integer> COLOR      = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * bodySize() interpolates from BODY_FROM to BODY_TO; flightSpec() also reads BODY_FROM as the
     * body length.
     */
    private static final EntityDataAccessor<Float> BODY_FROM    = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BODY_TO      = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);

    // ---- the flight ---------------------------------------------------------
    // A FlightSpec is packed into these so the client can rebuild it.
    private static final EntityDataAccessor<Byte> FLIGHT_SCHOOL  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> FLIGHT_TIER    = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> FLIGHT_L      = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FLIGHT_RW     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Besides the trail, this bounds flightHist: the client keeps at most ribbon + 1 positions.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_RIBBON = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> FLIGHT_TRAIL  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> FLIGHT_FIGURE  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> FLIGHT_TILT   = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    // orbiting satellites
    private static final EntityDataAccessor<Byte> FLIGHT_SATS   = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    /**
     * Satellite orbit radius, length and spin, read only on the client through the satellite
     * getters in flightClientTick.
     */
    private static final EntityDataAccessor<Float> SAT_R        = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SAT_L        = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SAT_SPIN     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    // weapon character: roll, sx, streak/fire flags and size
    private static final EntityDataAccessor<Float> FLIGHT_ROLL   = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FLIGHT_SX     = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Bit 0 is the streak flag and bit 1 the fire-effect flag, packed by flight() and unpacked by
     * flightStreak() and flightSpec().
     */
    private static final EntityDataAccessor<Byte> FLIGHT_STREAK  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> FLIGHT_SIZE   = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    // per-projectile sway: orbit (circular), wobble (two independent axes), slither
    // (side-to-side weave), lob (rising arc) and phase (decorrelates a volley).
    // sway(0,0,0,0,..) = straight.
    private static final EntityDataAccessor<Float> SWAY_ORBIT  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWAY_WOBBLE = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWAY_SLITHER = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SWAY_LOB    = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Duration of the lob hump in ticks; sway() stores at least 1 because swayAt divides age by
     * it.
     */
    private static final EntityDataAccessor<Integer> SWAY_FLY  = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Integer offset mixed into every sway angle so surges of one volley do not move in step.
     */
    private static final EntityDataAccessor<Integer> SWAY_PHASE = SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    /** last tick's applied sway offset — the position is corrected by the DELTA so the
     *  sway never accumulates. */
    private Vec3 swayLast = Vec3.f_82478_;

    /** client-side position history (newest first), read for the ribbon trail. */
    private final ArrayDeque<Vec3> flightHist = new ArrayDeque<>();
    /** client ticks of flight so far. */
    private int flightTick;

    // ---- particle field ----------------------------------------------------

    /** Beads per block of drawn arc length. */
    private static final double BEAD_DENSITY = 7.0;
    /**
     * Example: a drawn length of 2 blocks gives ceil(2 * 7) = 14 beads, raised to BEADS_MIN 24;
     * lengths past about 27 blocks hit the cap of 190.
     */
    private static final int BEADS_MIN = 24, BEADS_MAX = 190;

    // ---- server state ------------------------------------------------------

    private int age;
    /**
     * Set only by hits(); zero or less turns cutting off entirely in cutAlong.
     */
    private float damage;
    /**
     * When true the surge flies on after a cut; stopOnHit() clears it so the first cut detonates.
     */
    private boolean pierce = true;
    /**
     * Identity-based, so each entity object is cut at most once per surge; also read by the
     * projectile hit check and hasCut().
     */
    private final Set<Entity> pierced = Collections.newSetFromMap(new IdentityHashMap<>());
    // Weapon direction captured at spawn, restored around the callbacks.
    private WeaponDirection.Frame releaseFrame;
    /**
     * Stored already wrapped by onImpact(), so the release frame and stagger context are in force
     * when it runs.
     */
    private Consumer<Vec3> onImpact;
    private Consumer<Vec3> onTravel;
    /**
     * Set by detonate(); once true the server skips the block sweep, the cut and the travel
     * callback.
     */
    private boolean spent;

    // ---- the thrown weapon -------------------------------------------------
    // The thrown item and its render frame, synced to the client.
    private static final EntityDataAccessor<ItemStack> THROWN_ITEM =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<CompoundTag> THROWN_FRAME =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Parsed lazily from THROWN_FRAME and reset to null in the data-changed hook whenever either
     * thrown key updates.
     */
    private ThrownWeaponFrame cachedThrownFrame;

    public SurgeEntity(EntityType<? extends SurgeEntity> type, Level world) {
        super(type, world);
        this.f_19794_ = true;
    }

    /** Creates an unspawned surge at the given position with its shape and palette. */
    public static SurgeEntity of(Level world, Vec3 origin, SurgeShape shape, SurgePalette palette) {
        // The entity type comes from the registry, so this runs only after registration; the surge
        // is not in the level until spawn().
        SurgeEntity surge = new SurgeEntity(WAEntities.SURGE.get(), world);
        surge.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        surge.f_19804_.m_135381_(SHAPE, (byte) shape.ordinal());
        surge.f_19804_.m_135381_(PALETTE, (byte) palette.ordinal());
        return surge;
    }

    /** Direction times speed. */
    public SurgeEntity heading(Vec3 direction, float speed) {
        // The direction is normalized first, so only its orientation matters: (3, 0, 4) at speed 2
        // gives a velocity of (1.2, 0, 1.6) per tick.
        m_20256_(direction.m_82541_().m_82490_(speed));
        return this;
    }

    /** Heading from a yaw/pitch direction in degrees. */
    public SurgeEntity heading(float yaw, float pitch, float speed) {
        float yawRad = yaw * 0.017453292F;
        float pitchRad = pitch * 0.017453292F;
        float pitchCos = Mth.m_14089_(pitchRad);
        // Yaw 0 and pitch 0 point along +z, yaw 90 gives x = -1, and positive pitch points down
        // because y is -sin(pitch).
        return heading(new Vec3(-Mth.m_14031_(yawRad) * pitchCos, -Mth.m_14031_(pitchRad), Mth.m_14089_(yawRad) * pitchCos), speed);
    }

    /**
     * Both ends are stored as given; the cut box and the bead count follow the interpolated value.
     */
    public SurgeEntity radius(float from, float to) {
        f_19804_.m_135381_(R_FROM, from);
        f_19804_.m_135381_(R_TO, to);
        return this;
    }

    public SurgeEntity span(float blocks) {
        f_19804_.m_135381_(SPAN, blocks);
        return this;
    }

    /** Stand the arc upright instead of flat. */
    public SurgeEntity vertical() {
        // Swaps the edge and up axes in drawArc and makes the cut box as tall as it is wide.
        f_19804_.m_135381_(VERTICAL, (byte) 1);
        return this;
    }

    /** Roll the arc about the travel line, in degrees. */
    public SurgeEntity roll(float degrees) {
        f_19804_.m_135381_(ROLL, degrees);
        return this;
    }

    /** Turn the arc about its flight line, degrees per tick; added to the roll at draw time. */
    public SurgeEntity spin(float degreesPerTick) {
        f_19804_.m_135381_(SPIN, degreesPerTick);
        return this;
    }

    /** The body drawn with the surge, its colour and its size at birth and at death. */
    public SurgeEntity body(SurgeBody b, int color, float fromL, float toL) {
        f_19804_.m_135381_(BODY, (byte) b.ordinal());
        f_19804_.m_135381_(COLOR, color);
        f_19804_.m_135381_(BODY_FROM, fromL);
        f_19804_.m_135381_(BODY_TO,   toL);
        return this;
    }

    /**
     * One size for the whole life: birth and death lengths are equal.
     */
    public SurgeEntity body(SurgeBody b, int color, float l) {
        return body(b, color, l, l);
    }

    /** Fly as a marble of the spec's school. Sets the MARBLE body and packs the spec's
     *  flight parameters into synced data so the client can rebuild it. */
    public SurgeEntity flight(FlightSpec s) {
        // Overwrites any earlier body, colour and radius, so radius() must come after flight() to
        // change the radius again.
        f_19804_.m_135381_(BODY, (byte) SurgeBody.MARBLE.ordinal());
        // Reads index 4 of the school's stops, so every school needs at least five colour stops.
        f_19804_.m_135381_(COLOR, s.school().stops[4]);
        f_19804_.m_135381_(BODY_FROM, s.bodyL());
        f_19804_.m_135381_(BODY_TO,   s.bodyL());
        // the radius follows the body length, larger for blades
        float r = s.isBlade() ? Math.max(0.4f, s.bodyL() * 0.45f) : Math.max(0.3f, s.bodyL() * 0.32f + 0.12f);
        f_19804_.m_135381_(R_FROM, r);
        f_19804_.m_135381_(R_TO,   r);
        f_19804_.m_135381_(FLIGHT_SCHOOL,  (byte) s.school().ordinal());
        f_19804_.m_135381_(FLIGHT_TIER,    (byte) s.tier().ordinal());
        f_19804_.m_135381_(FLIGHT_L,       s.L());
        f_19804_.m_135381_(FLIGHT_RW,      s.rw());
        f_19804_.m_135381_(FLIGHT_RIBBON,  s.ribbon());
        f_19804_.m_135381_(FLIGHT_TRAIL,   s.trail());
        f_19804_.m_135381_(FLIGHT_FIGURE,  (byte) s.figure().ordinal());
        f_19804_.m_135381_(FLIGHT_TILT,    s.tilt());
        f_19804_.m_135381_(FLIGHT_ROLL,    s.roll());
        f_19804_.m_135381_(FLIGHT_SX,      s.sx());
        // Two booleans share one byte: streak alone gives 1, fire alone 2, both 3.
        f_19804_.m_135381_(FLIGHT_STREAK,  (byte) (((s.streak() ? 1 : 0) | (s.fxFire() ? 2 : 0))));
        f_19804_.m_135381_(FLIGHT_SIZE,   s.size());
        return this;
    }

    /**
     * Sets the per-projectile sway amplitudes. Leaving them at 0 keeps the surge flying
     * straight.
     *
     * <ul>
     *   <li>orbit — circles the flight line this wide</li>
     *   <li>wobble — independent drift on two axes</li>
     *   <li>slither — a sine weave side to side with a small vertical bob</li>
     *   <li>lob — an arc that rises, peaks mid-flight and falls back over {@code lifeTicks}</li>
     * </ul>
     *
     * The phase decorrelates a volley.
     */
    public SurgeEntity sway(float orbit, float wobble, float slither, float lob, int lifeTicks, int phase) {
        f_19804_.m_135381_(SWAY_ORBIT, orbit);
        f_19804_.m_135381_(SWAY_WOBBLE, wobble);
        f_19804_.m_135381_(SWAY_SLITHER, slither);
        f_19804_.m_135381_(SWAY_LOB, lob);
        // Clamped to at least 1 because swayAt divides age by it.
        f_19804_.m_135381_(SWAY_FLY, Math.max(1, lifeTicks));
        f_19804_.m_135381_(SWAY_PHASE, phase);
        return this;
    }

    /** The sway offset at a given age, built from the synced amplitudes, phase and travel
     *  line, so server and client compute the same curve. */
    private Vec3 swayAt(int age) {
        float orbit = f_19804_.m_135370_(SWAY_ORBIT), wobble = f_19804_.m_135370_(SWAY_WOBBLE);
        float slither = f_19804_.m_135370_(SWAY_SLITHER), lob = f_19804_.m_135370_(SWAY_LOB);
        // With all amplitudes zero the shared zero vector itself is returned; the tick compares by
        // reference to skip the sway step.
        if (orbit == 0 && wobble == 0 && slither == 0 && lob == 0) return Vec3.f_82478_;
        int phase = f_19804_.m_135370_(SWAY_PHASE);
        // The axes come from the current velocity, so if the velocity changes the sway turns with
        // it.
        Vec3 dir = this.m_20184_();
        // A near-zero velocity falls back to +x so the frame stays defined.
        Vec3 fwd = dir.m_82556_() < 1e-8 ? new Vec3(1, 0, 0) : dir.m_82541_();
        // When travel is within about 18 degrees of vertical (|y| > 0.95), +z is used in the cross
        // product instead of +y, which would be nearly parallel.
        Vec3 right = fwd.m_82537_(Math.abs(fwd.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0)).m_82541_();
        // fwd and right are unit and perpendicular, so up is already unit length.
        Vec3 up = right.m_82537_(fwd);
        Vec3 off = Vec3.f_82478_;
        if (orbit != 0) {
            // 0.18 rad per tick is about 35 ticks per turn; phase adds half turns (phase times
            // pi), so odd and even phases start on opposite sides.
            double ang = age * 0.18 + phase * Math.PI;
            off = off.m_82549_(up.m_82490_(Math.sin(ang) * orbit)).m_82549_(right.m_82490_(Math.cos(ang) * orbit));
        }
        // The two axes run at different rates (0.31 and 0.23 rad per tick) with their own phase
        // factors, so the drift is not a plain circle.
        if (wobble != 0) {
            // independent de-phased axes
            off = off.m_82549_(up.m_82490_(Math.sin(age * 0.31 + phase * 2.1) * wobble))
                     .m_82549_(right.m_82490_(Math.cos(age * 0.23 + phase * 1.3) * wobble));
        }
        if (slither != 0) {
            // horizontal side axis, plus a small vertical bob
            Vec3 side = new Vec3(-fwd.f_82481_, 0.0, fwd.f_82479_);
            // Straight up or down travel gives a zero side vector, which stays zero so only the
            // bob remains.
            if (side.m_82556_() > 1e-8) side = side.m_82541_();
            // The bob is 0.04 * |sin(0.5 age)|, always upward and at most 0.04 blocks; the weave
            // turns at 0.28 rad per tick plus the phase.
            off = off.m_82520_(0.0, 0.04 * Math.abs(Math.sin(age * 0.5)), 0.0)
                     .m_82549_(side.m_82490_(Math.sin(age * 0.28 + phase) * slither));
        }
        // The hump is measured along world up, not along the flight frame, and t is clamped to
        // 0..1 so it stays flat after SWAY_FLY ticks.
        if (lob != 0) {
            // a hump over the sway duration, raised along world up
            double t = Math.max(0.0, Math.min(1.0, age / (double) f_19804_.m_135370_(SWAY_FLY).intValue()));
            // Example: lob 1 with SWAY_FLY 30 gives t = 0.5 at age 15 and a lift of 4 * 1 * 0.5 *
            // 0.5 = 1 block; at age 0 and from age 30 on the lift is 0.
            off = off.m_82520_(0, 4.0F * lob * t * (1.0 - t), 0);
        }
        return off;
    }

    /** Number of satellites circling the surge, clamped to 0..8. 0 turns them off. */
    public SurgeEntity satellites(int count) {
        // Example: 12 is stored as 8 and -3 as 0.
        f_19804_.m_135381_(FLIGHT_SATS, (byte) Math.max(0, Math.min(8, count)));
        return this;
    }

    /** As {@link #satellites(int)} but with the orbit radius, size and spin rate set explicitly. */
    public SurgeEntity satellites(int count, float radius, float length, float spin) {
        // Only the count is clamped; radius, length and spin are stored as given.
        satellites(count);
        f_19804_.m_135381_(SAT_R, radius);
        f_19804_.m_135381_(SAT_L, length);
        f_19804_.m_135381_(SAT_SPIN, spin);
        return this;
    }

    public int satelliteCount() { return f_19804_.m_135370_(FLIGHT_SATS); }
    public float satelliteRadius() { return f_19804_.m_135370_(SAT_R); }
    public float satelliteSize() { return f_19804_.m_135370_(SAT_L); }
    public float satelliteSpin() { return f_19804_.m_135370_(SAT_SPIN); }
    /** Per-instance phase decorrelating a volley. */
    public int swayPhase() { return f_19804_.m_135370_(SWAY_PHASE); }
    public float flightRoll()   { return f_19804_.m_135370_(FLIGHT_ROLL); }
    public float flightSx()     { return f_19804_.m_135370_(FLIGHT_SX); }
    /**
     * Reads only bit 0; the fire bit is read only inside flightSpec().
     */
    public boolean flightStreak() { return (f_19804_.m_135370_(FLIGHT_STREAK) & 1) != 0; }

    /** Rebuild the FlightSpec from the synced data. */
    public FlightSpec flightSpec() {
        // Builds a new FlightSpec on every call, and the client calls it each tick. The body
        // length slot reads BODY_FROM, which flight() fills with bodyL(), so a later body() call
        // changes it.
        return new FlightSpec(School.byOrdinal(f_19804_.m_135370_(FLIGHT_SCHOOL)),
                FlightSpec.Tier.byOrdinal(f_19804_.m_135370_(FLIGHT_TIER)),
                f_19804_.m_135370_(FLIGHT_L), f_19804_.m_135370_(BODY_FROM), f_19804_.m_135370_(FLIGHT_RW),
                f_19804_.m_135370_(FLIGHT_RIBBON), f_19804_.m_135370_(FLIGHT_TRAIL),
                0, 0, 1f, 0f, 0f, 1f, 0, 0, // unsynced parameters at fixed values
                FlightSpec.Figure.byOrdinal(f_19804_.m_135370_(FLIGHT_FIGURE)), f_19804_.m_135370_(FLIGHT_TILT),
                f_19804_.m_135370_(FLIGHT_ROLL), f_19804_.m_135370_(FLIGHT_SX),
                (f_19804_.m_135370_(FLIGHT_STREAK) & 1) != 0, (f_19804_.m_135370_(FLIGHT_STREAK) & 2) != 0, f_19804_.m_135370_(FLIGHT_SIZE));
    }

    /** A copy of the client's position history, newest first. */
    public List<Vec3> flightHist() { return new ArrayList<>(flightHist); }
    /** The client's flight age in ticks. */
    public int flightTick() { return flightTick; }

    /** Client-side per tick: record the position history and emit the trail and
     *  satellite particles. */
    private void flightClientTick() {
        FlightSpec spec = flightSpec();
        // The newest position goes first and the oldest end is trimmed; with ribbon 12 the deque
        // holds up to 13 positions.
        flightHist.addFirst(this.m_20182_());
        while (flightHist.size() > spec.ribbon() + 1) flightHist.removeLast();
        // Counts client ticks only and is separate from the server-driven age.
        flightTick++;
        Vec3 dir = m_20184_();
        Vec3 fwd = dir.m_82556_() < 1e-8 ? new Vec3(1,0,0) : dir.m_82541_();
        // Receives a copy of the history, so the trail code cannot change the deque.
        Flight.trail(spec, this.flightHist(), fwd, dir, /*raycast*/false, this.flightTick, this.m_19879_());

        // Satellites are drawn only for a count above zero.
        int sats = f_19804_.m_135370_(FLIGHT_SATS);
        if (sats > 0)
            Flight.satellites(spec, this.m_20182_(), fwd, dir, this.flightTick, sats,
                    satelliteSize(), satelliteRadius(), satelliteSpin());
    }

    // ---- the touchdown wave ------------------------------------------------

    /** Keep the surge on the ground surface below it. */
    public SurgeEntity grounded() {
        // Affects only the position clamp in the tick; the velocity is left unchanged.
        f_19804_.m_135381_(GROUNDED, (byte) 1);
        return this;
    }

    public SurgeEntity lifetime(int ticks) {
        // Clamped to at least one tick.
        f_19804_.m_135381_(LIFETIME, Math.max(1, ticks));
        return this;
    }

    /** Who it belongs to and how hard it cuts; also captures the owner's stagger context. */
    public SurgeEntity hits(LivingEntity attacker, float damage) {
        // The owner is skipped by cutAlong and picks the damage source in cut().
        m_5602_(attacker);
        // Stored under poise_reaction; the onImpact and onTravel wrappers and cut() read it back
        // from persistent data.
        getPersistentData().m_128359_("poise_reaction", StaggerContext.capture(attacker));
        this.damage = damage;
        return this;
    }

    /** Use the horizontal heavy-arc sweep for the cut box. */
    public SurgeEntity withJumpableHeavyArc() {
        // Read by cutAlong to swap the plain swept box for HorizontalHeavyArc.sweep.
        getPersistentData().m_128379_("bk_flat_heavy_arc", true);
        return this;
    }

    /** Stop the travel at the first hit instead of piercing through the line. */
    public SurgeEntity stopOnHit() {
        this.pierce = false;
        return this;
    }

    public SurgeEntity onImpact(Consumer<Vec3> action) {
        // The wrapper reads releaseFrame when it runs, not when it is built, so it uses the frame
        // captured by spawn() even when set before spawn().
        this.onImpact = action == null ? null
                : hit -> WeaponDirection.with(releaseFrame,
                () -> StaggerContext.with(getPersistentData().m_128461_("poise_reaction"), () -> {
                    action.accept(hit);
                    return null;
                }));
        return this;
    }

    /** Fires each server tick of flight with the next position. */
    public SurgeEntity onTravel(Consumer<Vec3> point) {
        // Receives the position after sway and ground clamp, just before the surge is moved there;
        // wrapped like onImpact.
        this.onTravel = point == null ? null
                : p -> WeaponDirection.with(releaseFrame,
                () -> StaggerContext.with(getPersistentData().m_128461_("poise_reaction"), () -> {
                    point.accept(p);
                    return null;
                }));
        return this;
    }

    /** Capture the current weapon direction and add the surge to the level. */
    public SurgeEntity spawn() {
        // The weapon direction is captured here, at spawn time, and later restored around both
        // callbacks.
        this.releaseFrame = WeaponDirection.current();
        m_9236_().m_7967_(this);
        return this;
    }

    // ---- runtime -----------------------------------------------------------

    public SurgeShape shape() {
        // Decoded from the synced byte on every call, so it always matches the current data.
        return SurgeShape.byOrdinal(f_19804_.m_135370_(SHAPE));
    }

    public SurgePalette palette() {
        return SurgePalette.byOrdinal(f_19804_.m_135370_(PALETTE));
    }

    public boolean isVertical() {
        return f_19804_.m_135370_(VERTICAL) != 0;
    }

    public boolean isGrounded() {
        return f_19804_.m_135370_(GROUNDED) != 0;
    }

    public int lifeTicks() {
        // Clamped again so the divisions in lifeFraction never see zero.
        return Math.max(1, f_19804_.m_135370_(LIFETIME));
    }

    public float lifeFraction() {
        // Example: age 17 of 34 gives 0.5; capped at 1 so interpolated sizes stop at their final
        // value.
        return Math.min(1.0f, age / (float) lifeTicks());
    }

    public float lifeFraction(float partialTick) {
        // The partial tick lets rendering interpolate between whole ticks.
        return Math.min(1.0f, (age + partialTick) / lifeTicks());
    }

    public SurgeBody body() {
        return SurgeBody.byOrdinal(f_19804_.m_135370_(BODY));
    }
    /** Colour of the body. */
    public int tint() {
        return f_19804_.m_135370_(COLOR);
    }
    /** Body size, interpolated from birth to death. */
    public float bodySize(float pt) {
        float life = lifeFraction(pt);
        float f = f_19804_.m_135370_(BODY_FROM);
        // Example: from 0.8 to 1.6 at half life gives 0.8 + 0.8 * 0.5 = 1.2.
        return f + (f_19804_.m_135370_(BODY_TO) - f) * life;
    }
    /** Age including the partial tick. */
    public float ageWith(float pt) {
        return age + pt;
    }

    /** The arc's leading point along the velocity; the position itself when not moving. */
    public Vec3 headPos() {
        Vec3 dir = this.m_20184_();
        // A zero velocity has no direction, so the head falls back to the position.
        if (dir.m_82556_() < 1.0E-6) return this.m_20182_();
        // The lead distance comes from the shape at the current radius; the tick uses the same
        // offset for its block sweep, so an expiry burst lands on the edge that was tested.
        return this.m_20182_().m_82549_(dir.m_82541_().m_82490_(shape().lead(radiusNow())));
    }

    /**
     * Top of the first block collision shape found stepping down from {@code y + 2},
     * checking 12 blocks; {@code null} if there is none.
     */
    public static Float surfaceUnder(BlockGetter level, double x, double y, double z) {
        // Starts at floor(y + 2) and steps down before the first test. Example: y = 64.3 tests
        // blocks 65 down to 54, and a collidable block at 63 returns 64.0.
        BlockPos.MutableBlockPos cur = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(y + 2.0), Mth.m_14107_(z));
        for (int i = 0; i < 12; i++) {
            cur.m_122184_(0, -1, 0);
            // Any non-empty collision shape counts, and the result is always the block's y + 1,
            // whatever the shape's real height.
            if (!level.m_8055_(cur).m_60812_(level, cur).m_83281_()) return (float) (cur.m_123342_() + 1.0);
        }
        return null;
    }

    /** The arc radius, interpolated over the life. */
    public float radiusNow() {
        // Uses the whole-tick life fraction. Example with the defaults: 1.6 + (4.2 - 1.6) * 0.5 =
        // 2.9 at age 17 of 34.
        float life = lifeFraction();
        float f = f_19804_.m_135370_(R_FROM);
        return f + (f_19804_.m_135370_(R_TO) - f) * life;
    }

    // ---- tick: move the arc, cut what it crosses ----------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Age is 1 on the first tick, so lifeFraction reaches 1 at age == lifeTicks and the surge
        // still travels on that tick.
        age++;

        // With the default 34 ticks the surge moves on ticks 1 to 34; on tick 35 the server
        // detonates at the head unless already spent, and both sides remove the surge.
        if (age > lifeTicks()) {
            if (!m_9236_().f_46443_ && !spent) detonate(headPos());
            m_146870_();
            return;
        }

        Vec3 before = this.m_20182_();
        // The unclamped next position is the current one plus one tick of velocity.
        Vec3 after = before.m_82549_(this.m_20184_());
        // sway: add the new offset and strip the last one, so it never accumulates
        Vec3 sway = swayAt(age);
        // A reference comparison: a straight surge gets the exact shared zero vector and skips
        // this step. The swayLast test lets one final correction remove a leftover offset.
        if (sway != Vec3.f_82478_ || swayLast != Vec3.f_82478_) {
            // Only the change in offset is applied: offsets 0.3 then 0.5 move the surge by 0.3 and
            // then by 0.2 more, so the position stays travel plus the current offset.
            after = after.m_82549_(sway.m_82546_(swayLast));
            swayLast = sway;
        }
        // ground clamp: sit just above the surface under the next position
        if (isGrounded()) {
            // Searches at the new x and z but from the old height, so a rise of up to about two
            // blocks is climbed and a deep drop leaves the height unclamped.
            Float gy = surfaceUnder(m_9236_(), after.f_82479_, before.f_82480_, after.f_82481_);
            // Sits 0.1 above the surface; with no surface found the unclamped position is kept.
            if (gy != null) after = new Vec3(after.f_82479_, gy + 0.1, after.f_82481_);
        }

        if (m_9236_().f_46443_) {
            // Marble history is recorded even when particles are disabled, so the ghost at removal
            // still has a trail.
            if (body() == SurgeBody.MARBLE) flightClientTick();
            if (!ArtConfig.disableParticles()) drawArc();
        } else if (!spent) {
            // sweep the leading edge for blocks, then cut the entities it crosses
            Vec3 vel = m_20184_();
            // The same lead offset as headPos(), zero when not moving, so the sweep tests the
            // arc's front edge rather than its centre.
            Vec3 ahead = vel.m_82556_() < 1.0E-6 ? Vec3.f_82478_ : vel.m_82541_().m_82490_(shape().lead(radiusNow()));
            Vec3 from = before.m_82549_(ahead);
            Vec3 to = after.m_82549_(ahead);
            // Ray-casts block colliders from the edge at the old position to the edge at the new
            // one, ignoring fluids.
            HitResult block = m_9236_().m_45547_(new ClipContext(from, to,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.m_6662_() != HitResult.Type.MISS) {
                // Pulls the position back so the leading edge rests on the hit point, then
                // detonates there and removes the surge without the final move.
                m_146884_(block.m_82450_().m_82546_(ahead));
                detonate(block.m_82450_());
                m_146870_();
                return;
            }
            // cutAlong always runs, so piercing surges still cut; with stopOnHit the first cut
            // detonates at the swept end point.
            if (cutAlong(from, to) && !pierce) {
                detonate(to);
                m_146870_();
                return;
            }
            // Errors from the callback are logged and swallowed, so a failing callback does not
            // stop the surge moving.
            if (onTravel != null) try {
                onTravel.accept(after);
            } catch (RuntimeException ex) {
                BKWeaponArts.LOGGER.error("surge trail failed", ex);
            }
        }

        // Both sides set the same computed position, including sway and ground clamp.
        m_6034_(after.f_82479_, after.f_82480_, after.f_82481_);
    }

    // ---- client: the particle face -----------------------------------------

    private void drawArc() {
        SurgeShape shape = shape();
        // NONE draws nothing, though the surge still moves and cuts.
        if (shape == SurgeShape.NONE) return;
        Vec3 dir = m_20184_();
        // Without a direction there is no frame to lay the arc in.
        if (dir.m_82556_() < 1.0E-6) return;
        dir = dir.m_82541_();

        // frame around the flight line: a horizontal side axis and the axis across it
        Vec3 side = dir.m_82537_(new Vec3(0, 1, 0));
        // Straight up or down flight makes the cross product with +y vanish, so +x is used
        // instead.
        if (side.m_82556_() < 1.0E-6) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 lift = side.m_82537_(dir).m_82541_();
        // Vertical swaps the two axes, standing the arc across the travel line instead of lying
        // flat.
        Vec3 edge = isVertical() ? lift : side;
        Vec3 up = isVertical() ? side : lift;

        // roll plus spin turns edge/up about the flight line
        float lean = f_19804_.m_135370_(ROLL) + f_19804_.m_135370_(SPIN) * age;
        // Rotates edge and up about the flight line. Example: roll 0 with spin 10 at age 9 gives
        // 90 degrees, where edge becomes up and up becomes the negated edge.
        if (lean != 0) {
            double cr = Math.cos(lean * 0.017453292F), sr = Math.sin(lean * 0.017453292F);
            Vec3 e2 = edge.m_82490_(cr).m_82549_(up.m_82490_(sr));
            Vec3 u2 = up.m_82490_(cr).m_82546_(edge.m_82490_(sr));
            edge = e2; up = u2;
        }

        double radius = radiusNow();
        double span = f_19804_.m_135370_(SPAN);
        // The shape's drawn length times 7, clamped to 24..190 beads.
        int beads = Mth.m_14045_((int) Math.ceil(shape.drawnLength(radius, span) * BEAD_DENSITY), BEADS_MIN, BEADS_MAX);
        SimpleParticleType particle = palette().particle();

        Vec3 origin = this.m_20182_();
        for (int i = 0; i < beads; i++) {
            // u runs evenly from -1 to 1 inclusive; beads is at least 24, so beads - 1 is never
            // zero.
            double u = -1.0 + 2.0 * i / (beads - 1);
            Vec3 p = origin.m_82549_(shape.beadAt(u, edge, dir, up, radius, span));
            // Each bead is one particle with zero motion, placed relative to the current position.
            m_9236_().m_7106_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
        }
    }

    // ---- server: the cut ---------------------------------------------------

    /** Cuts every living entity, except the owner and those already cut, in the box swept
     *  from {@code from} to {@code to}; true if any was cut. */
    private boolean cutAlong(Vec3 from, Vec3 to) {
        // A surge without damage never cuts and so never stops on a hit.
        if (damage <= 0) return false;
        double radius = radiusNow();
        // a flat, unrolled arc is lower than it is wide
        double height = f_19804_.m_135370_(ROLL) == 0 && !isVertical() ? radius * 0.55 : radius;
        // Otherwise the box spans from and to, grows by the radius sideways and the height
        // vertically, then by 0.2 on every side.
        AABB box = getPersistentData().m_128471_("bk_flat_heavy_arc") ? HorizontalHeavyArc.sweep(from, to, radius)
                : new AABB(from, to).m_82377_(radius, height, radius).m_82400_(0.2);
        Entity owner = m_19749_();
        boolean hit = false;
        // Only living targets that pass canCut are returned, and the surge itself is excluded.
        for (Entity target : m_9236_().m_6249_(this, box, this::canCut)) {
            if (target != owner && !pierced.contains(target)) {
                // Recorded before the damage call, so a target is never cut again even when the
                // damage is refused.
                pierced.add(target);
                cut(target, owner);
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Lets other code ask whether this surge has already cut an entity.
     */
    public boolean hasCut(Entity entity) {
        return pierced.contains(entity);
    }

    private boolean canCut(Entity e) {
        // Only living entities pass; the other two checks come from the entity itself.
        return e.m_6084_() && e.m_6087_() && e instanceof LivingEntity;
    }

    /** The burst of palette particles where the surge ends. */
    private void splash(Vec3 where) {
        // Particles are sprayed only from the server level.
        if (!(m_9236_() instanceof ServerLevel lvl)) return;
        // Fourteen palette particles spread along the current velocity.
        Bursts.spray(lvl, where, m_20184_(), palette().particle(), 14, 0.42, 0.28, 0.0);
    }

    /** The splash, then {@link #onImpact}. Guarded so the server exits never fire twice. */
    private void detonate(Vec3 hit) {
        // spent is set before the splash and callback, so any later exit, even one reached from
        // inside the callback, returns here at once.
        if (spent) return;
        spent = true;
        splash(hit);
        if (onImpact != null) try {
            onImpact.accept(hit);
        } catch (RuntimeException ex) {
            BKWeaponArts.LOGGER.error("surge impact failed", ex);
        }
    }

    // ---- rendering ---------------------------------------------------------

    @Override
    public void m_142036_() {
        // The base removal runs first; the ghost is then drawn from the last recorded history.
        super.m_142036_();
        // a MARBLE surge leaves a fading ghost of its trail when removed
        if (body() == SurgeBody.MARBLE && !flightHist.isEmpty())
            MarbleDraw.ghost(flightSpec(), flightHist(), this.m_20182_());
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Entities already cut are excluded on top of the base projectile rules.
        return super.m_5603_(entity) && !pierced.contains(entity);
    }

    public boolean m_20068_() {
        return true;
    }

    /**
     * Accepts squared distances under 16384, that is distances under 128 blocks.
     */
    public boolean m_6783_(double distanceSquared) {
        return distanceSquared < 16384.0;
    }

    /**
     * Nothing is read or written, so age, damage, the cut set and the callbacks are not kept by
     * these hooks.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet through NetworkHooks so the client creates the surge with its
        // synced data.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // A change to either thrown key drops the parsed frame, so the next thrownWeaponFrame()
        // call re-reads it.
        if (key.equals(THROWN_FRAME) || key.equals(THROWN_ITEM)) cachedThrownFrame = null;
    }

    /** The thrown weapon item, empty if none. */
    public ItemStack thrownWeapon() { return f_19804_.m_135370_(THROWN_ITEM); }

    /** Sets copies of the thrown weapon item and its render frame. */
    public SurgeEntity thrownWeapon(ItemStack stack, CompoundTag frame) {
        // The frame tag must be non-null; an empty tag is the default.
        f_19804_.m_135381_(THROWN_ITEM, stack.m_41777_());
        f_19804_.m_135381_(THROWN_FRAME, frame.m_6426_());
        return this;
    }

    /** The synced frame as a {@link ThrownWeaponFrame}, cached until the data changes. */
    public ThrownWeaponFrame thrownWeaponFrame() {
        // Parses once and reuses the result until the data-changed hook clears it.
        if (cachedThrownFrame == null) cachedThrownFrame = ThrownWeaponFrame.read(f_19804_.m_135370_(THROWN_FRAME));
        return cachedThrownFrame;
    }

    @Override
    protected void m_8097_() {
        // The defaults give a flat shape-0, palette-0 arc that grows from radius 1.6 to 4.2 over
        // 34 ticks, with no sway, satellites or thrown weapon.
        f_19804_.m_135372_(SHAPE, (byte) 0);
        f_19804_.m_135372_(PALETTE, (byte) 0);
        f_19804_.m_135372_(VERTICAL, (byte) 0);
        f_19804_.m_135372_(R_FROM, 1.6f);
        f_19804_.m_135372_(R_TO, 4.2f);
        f_19804_.m_135372_(SPAN, 1.75f);
        f_19804_.m_135372_(LIFETIME, 34);
        f_19804_.m_135372_(GROUNDED, (byte) 0);
        f_19804_.m_135372_(ROLL, 0f);
        f_19804_.m_135372_(SPIN, 0f);
        f_19804_.m_135372_(BODY, (byte) 0);
        f_19804_.m_135372_(COLOR, 0xFFFFFF);
        f_19804_.m_135372_(BODY_FROM, 0.8f);
        f_19804_.m_135372_(BODY_TO, 0.8f);
        f_19804_.m_135372_(FLIGHT_SCHOOL, (byte) 0);
        f_19804_.m_135372_(FLIGHT_TIER, (byte) 1);
        f_19804_.m_135372_(FLIGHT_L, 1.0f);
        f_19804_.m_135372_(FLIGHT_RW, 0.2f);
        f_19804_.m_135372_(FLIGHT_RIBBON, 12);
        f_19804_.m_135372_(FLIGHT_TRAIL, 1.0f);
        f_19804_.m_135372_(FLIGHT_FIGURE, (byte) 0);
        f_19804_.m_135372_(FLIGHT_TILT, 0f);
        f_19804_.m_135372_(FLIGHT_SATS, (byte) 0);
        f_19804_.m_135372_(SAT_R, 0.8f);
        f_19804_.m_135372_(SAT_L, 0.5f);
        f_19804_.m_135372_(SAT_SPIN, 0.2f);
        f_19804_.m_135372_(FLIGHT_ROLL, 0f);
        f_19804_.m_135372_(FLIGHT_SX, 1f);
        f_19804_.m_135372_(FLIGHT_STREAK, (byte) 0);
        f_19804_.m_135372_(FLIGHT_SIZE, 1f);
        f_19804_.m_135372_(SWAY_ORBIT, 0f);
        f_19804_.m_135372_(SWAY_WOBBLE, 0f);
        f_19804_.m_135372_(SWAY_SLITHER, 0f);
        f_19804_.m_135372_(SWAY_LOB, 0f);
        // Used only by the lob hump, which stays off unless sway() sets a lob amplitude.
        f_19804_.m_135372_(SWAY_FLY, 30);
        f_19804_.m_135372_(SWAY_PHASE, 0);
        f_19804_.m_135372_(THROWN_ITEM, ItemStack.f_41583_);
        f_19804_.m_135372_(THROWN_FRAME, new CompoundTag());
    }

    /** Damages the target without knockback and, for a living owner and target, applies
     *  the poise hit. */
    private void cut(Entity target, Entity owner) {
        // The motion is saved before damage and restored only when the damage lands.
        Vec3 motion = target.m_20184_();
        target.f_19802_ = 0;
        // A living owner yields an owner-attributed damage source; otherwise a source without an
        // owner is used. The amount comes from SkillDamage.projectile.
        if (owner instanceof LivingEntity livingOwner
                ? target.m_6469_(m_269291_().m_269104_(this, livingOwner), SkillDamage.projectile(damage, this))
                : target.m_6469_(m_269291_().m_269425_(), SkillDamage.projectile(damage, this))) {
            // Restoring the earlier motion removes any knockback the damage applied.
            target.m_20256_(motion);
            target.f_19864_ = false;
            // The poise hit needs both a living owner and a living victim, and uses the stagger
            // context captured by hits().
            if (owner instanceof LivingEntity attacker && target instanceof LivingEntity victim) {
                VfxPoise.effectHit(victim, attacker, damage, getPersistentData().m_128461_("poise_reaction"),
                        m_20182_());
            }
        }
    }
}
