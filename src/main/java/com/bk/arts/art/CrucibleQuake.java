/*
 * Turns one weapon art into three server-side effects on a caster's patch. cue plays sounds, sends
 * a white flash and raises dust from underfoot. erupt builds a cone from the caster's body heading
 * and passes it through scenery, three ground fractures and the strike. groundShatter adds one
 * more fracture. Decorative entities come from er_animations, are looked up once by registry id
 * and cached in static fields, and are skipped when absent. Struck targets take attack damage
 * without knockback, then a posture chip through a reflection bridge that is resolved once and
 * dropped after any failed call.
 */
package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.vfx.Sfx;
import com.bk.arts.vfx.StaggerContext;
import com.bk.arts.vfx.effect.SkillDamage;
import com.bk.arts.vfx.effect.WeaponDirection;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.network.EntityPairingPacketTypes;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPEntityPairingPacket;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The Way of the Crucible quake: a shockwave rolling forward from the caster along his
 * body heading, shaped as a cone that widens from {@value #APEX_HALF_WIDTH} blocks
 * (half-width) at his feet to {@value #END_HALF_WIDTH} at {@value #LENGTH} blocks ahead.
 *
 * <p>The ground fractures along the same track through successive circular slams, and
 * every eligible target inside the cone takes one strike of the caster's attack damage,
 * followed by a poise/stance chip through an optional reflection bridge.
 *
 * <ul>
 *   <li><b>cue()</b> – sounds, a flash on the caster and dust from the block underfoot.</li>
 *   <li><b>erupt()</b> – the shockwave: scenery, fractures and the cone strike.</li>
 *   <li><b>groundShatter()</b> – one smaller extra fracture ahead of the caster.</li>
 * </ul>
 */
public final class CrucibleQuake {

    private CrucibleQuake() {
    }

    // Cone geometry along the forward heading.
    private static final double LENGTH = 5.85;
    /**
     * Half-widths grow linearly between apex and end, so at the cone's midpoint (2.925 ahead) the
     * half-width is 2.28 + 1.62 × 0.5 = 3.09.
     */
    private static final double END_HALF_WIDTH = 3.9;
    private static final double APEX_HALF_WIDTH = 2.28;
    /**
     * A target whose feet are at least this far above the floor beneath it is clear of
     * the shockwave.
     */
    private static final double CLEARS_AT = 0.6;
    /** Multiplier on the caster's attack damage for the strike. */
    private static final float DAMAGE_MULT = 1.0F;
    /** Poise and stance factors passed to the poise bridge per struck target. */
    private static final double POISE_MULT = 1.5;
    private static final double STANCE_MULT = 1.5;

    // er_animations "spike" entity (Size/Tilt/Facing/Lean/Skew = floats, Rise/Hold/Sink = ticks,
    // Block = block id).
    private static EntityType<?> spikeType;
    /**
     * Set on the first spawnShard call whether or not the type is found, so the registry is
     * queried at most once; a null spikeType afterwards means spikes are skipped for the rest of
     * the run.
     */
    private static boolean spikeLookupDone;

    // er_animations "vfx" entity (Style/Color/ColorTo/From/To/Extent/Lifetime); style 0 is
    // the shockwave ring.
    private static EntityType<?> vfxType;
    /**
     * Same once-only lookup as the spike type, but a missing vfx type is not logged.
     */
    private static boolean vfxLookupDone;
    /**
     * Packed RGB value passed as both the start and the end colour of the ring.
     */
    private static final int DUST_PALE = 0xC8B79A;
    private static final int STYLE_SHOCKWAVE = 0;

    /** The opening cue: sounds, a flash on the caster and dust from the block underfoot. */
    public static void cue(LivingEntityPatch<?> caster) {
        LivingEntity owner = caster.getOriginal();
        // On a client-side level nothing happens; sounds, the packet and particles are only sent
        // from the server.
        if (owner.m_9236_() instanceof ServerLevel level) {
            Sfx.play(level, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                    EpicFightSounds.ENDURACNE.get(), owner.m_5720_(), 1.0F, 1.0F);
            Sfx.play(level, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                    EpicFightSounds.SLAM_LIGHT.get(), SoundSource.BLOCKS, 0.4F, 0.8F);
            // white flash on the caster for everyone tracking it
            SPEntityPairingPacket flash = new SPEntityPairingPacket(
                    owner.m_19879_(), EntityPairingPacketTypes.FLASH_WHITE);
            // The buffer is filled in place after the packet is built, so these writes must come
            // before the send below.
            flash.getBuffer().writeInt(9);
            flash.getBuffer().writeInt(15);
            flash.getBuffer().writeInt(1);
            flash.getBuffer().writeBoolean(true);
            EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(flash, owner);
            // Samples the block one below the caster's block position, so the dust matches what
            // the caster stands on; air yields no particles.
            BlockState gnd = level.m_8055_(owner.m_20183_().m_7495_());
            if (!gnd.m_60795_() && !ArtConfig.disableParticles()) {
                // 24 particles spread 0.7 horizontally and 0.1 vertically around a point just
                // above the feet.
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, gnd),
                        owner.m_20185_(), owner.m_20186_() + 0.1, owner.m_20189_(),
                        24, 0.7, 0.1, 0.7, 0.12);
            }
        }
    }

    /** The release: scenery, fractures along the track and the cone strike. */
    public static void erupt(LivingEntityPatch<?> caster) {
        LivingEntity owner = caster.getOriginal();
        if (!(owner.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // the track follows the body heading rather than the momentary look direction
        Vec3 fwd = WeaponDirection.bodyForward(owner);
        Vec3 side = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_); // cone's lateral axis (perpendicular, flat)
        // Position is captured once, so scenery and the strike share one origin even though each
        // fracture recomputes the heading itself.
        Vec3 origin = owner.m_20182_();

        // Scenery runs before the fractures and the strike; none of its output feeds the hit test.
        spawnScenery(level, origin, fwd, side);

        // fractures travel out along the track with growing radius; only the first is audible
        slamFracture(owner, 1.5, 1.4, 0.2F);
        slamFracture(owner, 3.4, 2.0, 0.0F);
        // The last fracture, centred 5.2 ahead with radius 2.7, reaches past the cone's 5.85
        // length.
        slamFracture(owner, 5.2, 2.7, 0.0F);

        // The strike uses the origin and axes captured before the fractures rather than re-reading
        // the caster's position.
        strikeCone(level, owner, origin, fwd, side);
    }

    /** A smaller extra fracture ahead of the caster. */
    public static void groundShatter(LivingEntityPatch<?> caster) {
        // Volume 0.12 is above zero, so this fracture plays its slam sound.
        slamFracture(caster.getOriginal(), 3.0, 1.2, 0.12F);
    }

    /**
     * Strike every eligible living entity inside the forward cone (with a small allowance
     * behind the caster) that stands within {@link #CLEARS_AT} of the floor beneath it and,
     * for a mob caster, is in its line of sight.
     */
    private static void strikeCone(ServerLevel level, LivingEntity owner, Vec3 origin, Vec3 fwd, Vec3 side) {
        // Broad-phase box from the caster to the cone's far end, grown 4.9 sideways and 4.0
        // vertically so the widest part (3.9 plus a target's half width) fits; the exact cone test
        // below does the real filtering.
        AABB box = new AABB(origin, origin.m_82549_(fwd.m_82490_(LENGTH)))
                .m_82377_(4.9, 4.0, 4.9);
        // Player casters get a player-attack source and others a mob-attack source; the same
        // source serves the attack-result check and every hit.
        DamageSource src = owner instanceof Player p
                ? level.m_269111_().m_269075_(p)
                : level.m_269111_().m_269333_(owner);
        for (LivingEntity le : level.m_45976_(LivingEntity.class, box)) {
            // Skips the caster itself and entities already dying.
            if (le == owner || le.m_21224_()) {
                continue;
            }
            // Skips entities that cannot be attacked and allies of the caster.
            if (!le.m_5789_() || le.m_7307_(owner)) {
                continue;
            }
            if (le instanceof Player pl && (pl.m_7500_() || pl.m_5833_())) {
                continue;
            }
            LivingEntityPatch<?> leEp = EpicFightCapabilities.getEntityPatch(le, LivingEntityPatch.class);
            // When the target's Epic Fight patch says its current state would not take damage from
            // this source, the target is skipped entirely, posture chip included.
            if (leEp != null && !leEp.getEntityState().attackResult(src).dealtDamage()) {
                continue;
            }
            Vec3 d = le.m_20182_().m_82546_(origin);
            // Signed distance along the heading from horizontal components only, so height
            // differences do not shorten the cone.
            double along = d.f_82479_ * fwd.f_82479_ + d.f_82481_ * fwd.f_82481_;
            double halfR = le.m_20205_() * 0.5;
            // A quarter block behind the caster is still accepted, and the far end stretches by
            // the target's half width; a 0.6-wide target counts up to 5.85 + 0.3 = 6.15 ahead.
            if (along < -0.25 || along > LENGTH + halfR) {
                continue;
            }
            // Allowed lateral offset follows the clamped distance: along 0 gives 2.28 + halfR and
            // along 5.85 gives 3.9 + halfR; behind the caster the clamp keeps the apex width.
            double reach = APEX_HALF_WIDTH
                    + (END_HALF_WIDTH - APEX_HALF_WIDTH) * (Mth.m_14008_(along, 0.0, LENGTH) / LENGTH)
                    + halfR;
            // Absolute offset along the side axis, compared against the interpolated half-width.
            double lat = Math.abs(d.f_82479_ * side.f_82479_ + d.f_82481_ * side.f_82481_);
            if (lat > reach) {
                continue;
            }
            // targets without floor nearby, or standing clear above it, are missed
            double floor = floorYBelow(level, le.m_20185_(), le.m_20186_(), le.m_20189_(), 3);
            // The floor search starts at the target's own feet and tests up to four blocks; feet
            // 0.7 above a floor at 64.0 are missed, feet at 64.5 on that floor are hit.
            if (Double.isNaN(floor) || le.m_20186_() - floor >= CLEARS_AT) {
                continue;
            }
            // Only mob casters are checked for line of sight to the target.
            if (owner instanceof Mob mob
                    && !mob.m_21574_().m_148306_(le)) {
                continue;
            }
            strike(level, owner, le, src);
        }
    }

    /**
     * The poise bridge, reflection-loaded against ExternalHitPoise. Absent, the quake lands
     * without chipping posture; a failed invoke drops the binding rather than throwing.
     */
    private static boolean poiseResolved;
    /**
     * Once poiseResolved is true, a null here means the bridge is absent or a call failed, and
     * resolution is never retried.
     */
    private static Method weaponScaled;

    private static void chip(LivingEntity le, LivingEntity owner, double poise, double stance) {
        if (!poiseResolved) {
            // Marked resolved before the lookup, so a missing class is looked up only once.
            poiseResolved = true;
            try {
                weaponScaled = Class.forName("com.epicfightaddon.api.ExternalHitPoise")
                        .getMethod("weaponScaled", LivingEntity.class, LivingEntity.class,
                                double.class, double.class);
            } catch (Throwable absent) {
                weaponScaled = null;
            }
        }
        if (weaponScaled == null) {
            return;
        }
        try {
            // The stagger context is staged only when the bridge is bound, right before the call,
            // with the caster's current position.
            StaggerContext.stage(
                    le, owner, "knockdown", owner.m_20182_());
            // Static method, hence the null receiver; the two doubles are boxed to match its
            // double parameters.
            weaponScaled.invoke(null, le, owner, poise, stance);
        } catch (Throwable fallThrough) {
            // Any failure unbinds the bridge for the rest of the run; later strikes still land,
            // just without the posture chip.
            weaponScaled = null;
            BKWeaponArts.LOGGER.warn("Poise bridge call failed; the quake pays no poise this session.", fallThrough);
        }
    }

    /** Sounds, the ring, the thrown block fan and rows of spikes along the cone. */
    private static void spawnScenery(ServerLevel level, Vec3 origin, Vec3 fwd, Vec3 side) {
        // The level's own random source drives all jitter, so the layout differs per cast.
        RandomSource r = level.f_46441_;

        Sfx.play(level, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2F, 1.0F);
        Sfx.play(level, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                SoundEvents.f_144108_, SoundSource.PLAYERS, 1.4F, 0.55F);

        // one shockwave ring per cast
        spawnRing(level, origin.m_82549_(fwd.m_82490_(1.755)), 0.5F, 5.85F, 1.8F, DUST_PALE, 11);
        // Fans particles out from floor points inside the cone; it does nothing when particles are
        // disabled.
        shatterFan(level, origin, fwd, side, r);

        // rows of spikes across the cone, front rows rising later and holding shorter
        int count = 5;
        // Row fraction t runs 0.2 to 1.0: row 0 sits 1.17 ahead with half-width 2.604 and
        // round(5.208 / 0.9) = 6 spikes, row 4 sits 5.85 ahead with half-width 3.9 and 9 spikes.
        for (int i = 0; i < count; i++) {
            double t = (double) (i + 1) / count;
            double dist = LENGTH * t;
            double w = APEX_HALF_WIDTH + (END_HALF_WIDTH - APEX_HALF_WIDTH) * t;
            // About one spike per 0.9 blocks of row width, never fewer than two.
            int n = Math.max(2, (int) Math.round(w * 2 / 0.9));
            for (int j = 0; j < n; j++) {
                // Maps j evenly onto -1..1, so the first and last spikes sit on the row's edges.
                double across = n == 1 ? 0 : ((double) j / (n - 1)) * 2 - 1;
                // Each spike jitters up to 0.175 blocks forward or back along the heading.
                Vec3 p = origin
                        .m_82549_(fwd.m_82490_(dist + (r.m_188500_() - 0.5) * 0.35))
                        .m_82549_(side.m_82490_(across * w));
                // The search starts half a block above the caster's feet so a slightly raised
                // floor is found; spikes with no floor within reach are skipped.
                double py = floorYBelow(level, p.f_82479_, origin.f_82480_ + 0.5, p.f_82481_, 3);
                if (Double.isNaN(py)) {
                    continue;
                }
                // Size grows with the row, base 0.85 to 1.35, times a random factor from 0.85 to
                // 1.15.
                float s = (float) ((0.85 + 0.5 * t) * (0.85 + r.m_188501_() * 0.3));
                // Facing points away from the origin in the horizontal plane.
                float yaw = (float) Math.toDegrees(Math.atan2(
                        -(p.f_82479_ - origin.f_82479_), p.f_82481_ - origin.f_82481_));
                float lean = (float) (10 + t * 22);
                float tilt = r.m_188501_() * 360F;
                float skew = (r.m_188501_() - 0.5F) * 20F;
                // Front rows rise later and hold shorter: row 0 rises over 2 ticks and holds 10,
                // row 4 rises over 6 and holds 6; all sink over 6.
                int rise = 2 + i, hold = 10 - i, sink = 6;
                spawnShard(level, p.f_82479_, py, p.f_82481_, s, tilt, yaw, lean, skew,
                        rise, hold, sink);
            }
            // soft ground grit at the strip's centre
            Vec3 mid = origin.m_82549_(fwd.m_82490_(dist));
            double midY = floorYBelow(level, mid.f_82479_, origin.f_82480_ + 0.5, mid.f_82481_, 3);
            if (!Double.isNaN(midY) && !ArtConfig.disableParticles()) {
                // Eight particles spread across 45% of the row's half-width.
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                                Blocks.f_152550_.m_49966_()),
                        mid.f_82479_, midY + 0.4, mid.f_82481_,
                        8, w * 0.45, 0.25, w * 0.45, 0.08);
            }
        }
    }

    /** One deepslate spike entity, if er_animations provides the type. */
    private static void spawnShard(ServerLevel level, double x, double y, double z,
                                   float size, float tilt, float yaw, float lean, float skew,
                                   int rise, int hold, int sink) {
        if (!spikeLookupDone) {
            spikeLookupDone = true;
            ResourceLocation id = new ResourceLocation("er_animations", "spike");
            if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                spikeType = ForgeRegistries.ENTITY_TYPES.getValue(id);
            } else {
                BKWeaponArts.LOGGER.info("er_animations spike entity absent; crucible quake runs particles-only.");
            }
        }
        if (spikeType == null) {
            return;
        }
        // Creation may yield null, in which case nothing is spawned.
        Entity s = spikeType.m_20615_(level);
        if (s == null) {
            return;
        }
        // Saves the fresh entity's default tag, overwrites the spike fields and loads it back, so
        // keys not set here keep the entity's own defaults.
        CompoundTag t = s.m_20240_(new CompoundTag());
        t.m_128350_("Size", size);
        t.m_128350_("Tilt", tilt);
        t.m_128350_("Facing", yaw);
        t.m_128350_("Lean", lean);
        t.m_128350_("Skew", skew);
        t.m_128405_("Rise", rise);
        t.m_128405_("Hold", hold);
        t.m_128405_("Sink", sink);
        t.m_128359_("Block", "minecraft:deepslate");
        t.m_128379_("Slender", false);
        s.m_20258_(t);
        // Position is set after loading the tag so the saved default position in it does not
        // override the placement.
        s.m_6034_(x, y, z);
        level.m_7967_(s);
    }

    /** One er_animations shockwave ring, if the vfx entity type exists. */
    private static void spawnRing(ServerLevel level, Vec3 centre,
            float from, float to, float ext, int color1, int life) {
        if (!vfxLookupDone) {
            vfxLookupDone = true;
            ResourceLocation id = new ResourceLocation("er_animations", "vfx");
            if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                vfxType = ForgeRegistries.ENTITY_TYPES.getValue(id);
            }
        }
        if (vfxType == null) {
            return;
        }
        Entity e = vfxType.m_20615_(level);
        if (e == null) {
            return;
        }
        CompoundTag t = e.m_20240_(new CompoundTag());
        t.m_128405_("Style", STYLE_SHOCKWAVE);
        t.m_128405_("Color", color1);
        t.m_128405_("ColorTo", color1);
        t.m_128350_("From", from);
        t.m_128350_("To", to);
        t.m_128350_("Extent", ext);
        t.m_128405_("Lifetime", life);
        // Loaded before positioning so the saved default position in the tag does not override the
        // placement below.
        e.m_20258_(t);
        // sit on the floor below the centre; fall back to the centre's height if none is found
        double fy = floorYBelow(level, centre.f_82479_, centre.f_82480_ + 0.5, centre.f_82481_, 3);
        e.m_6034_(centre.f_82479_, Double.isNaN(fy) ? centre.f_82480_ : fy + 0.05, centre.f_82481_);
        level.m_7967_(e);
    }

    /**
     * Block-break particles from random floor points inside the cone, thrown outward away
     * from the origin.
     */
    private static void shatterFan(ServerLevel level, Vec3 origin, Vec3 fwd, Vec3 side,
                                   net.minecraft.util.RandomSource r) {
        if (ArtConfig.disableParticles()) {
            return;
        }
        // 22 random floor points, each emitting three particles, so at most 66 per cast.
        for (int i = 0; i < 22; i++) {
            // Distance starts 0.6 ahead to stay clear of the caster; the lateral offset stays
            // within 90% of the half-width there.
            double dist = 0.6 + r.m_188500_() * (LENGTH - 0.6);
            double widthAt = APEX_HALF_WIDTH
                    + (END_HALF_WIDTH - APEX_HALF_WIDTH) * (dist / LENGTH);
            double a = (r.m_188500_() * 2 - 1) * widthAt * 0.9;
            Vec3 p = origin.m_82549_(fwd.m_82490_(dist)).m_82549_(side.m_82490_(a));
            double py = floorYBelow(level, p.f_82479_, origin.f_82480_ + 0.5, p.f_82481_, 3);
            if (Double.isNaN(py)) {
                continue;
            }
            // Half a block below the floor top selects the block that forms the floor; a floor at
            // 64.0 gives block 63.
            BlockPos bp = BlockPos.m_274561_(p.f_82479_, py - 0.5, p.f_82481_);
            if (level.m_8055_(bp).m_60795_()) {
                continue;
            }
            BlockParticleOption data = new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(bp));
            // Horizontal unit vector from the origin to the point; the 0.001 lower bound keeps the
            // division finite if the point lands on the origin.
            double ox = (p.f_82479_ - origin.f_82479_)
                    / Math.max(0.001, Math.sqrt((p.f_82479_ - origin.f_82479_) * (p.f_82479_ - origin.f_82479_)
                            + (p.f_82481_ - origin.f_82481_) * (p.f_82481_ - origin.f_82481_)));
            double oz = (p.f_82481_ - origin.f_82481_)
                    / Math.max(0.001, Math.sqrt((p.f_82479_ - origin.f_82479_) * (p.f_82479_ - origin.f_82479_)
                            + (p.f_82481_ - origin.f_82481_) * (p.f_82481_ - origin.f_82481_)));
            // with count 0 the offsets act as velocity: outward along the throw line and upward
            for (int k = 0; k < 3; k++) {
                level.m_8767_(data, p.f_82479_, py + 0.2, p.f_82481_,
                        0,
                        ox * 0.4 * (0.5 + r.m_188500_()),
                        0.4 * (0.8 + r.m_188500_()),
                        oz * 0.4 * (0.5 + r.m_188500_()),
                        1.0);
            }
        }
    }

    /**
     * The top of the first collision shape at or below (lx, startY, lz), scanning down at
     * most maxDrop blocks; NaN if none is found.
     */
    private static double floorYBelow(ServerLevel level, double lx, double startY, double lz, int maxDrop) {
        // The 0.001 nudge lifts a start height sitting a hair under a whole number into the block
        // it belongs to.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.m_14107_(lx), Mth.m_14107_(startY + 0.001), Mth.m_14107_(lz));
        // Inclusive bound: maxDrop 3 tests four blocks, the start block and three below it.
        for (int i = 0; i <= maxDrop; i++) {
            VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
            if (!shape.m_83281_()) {
                // Block Y plus the shape's top, so a bottom slab in block 63 gives 63.5 and a full
                // block gives 64.0.
                return pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
            }
            pos.m_122184_(0, -1, 0);
        }
        return Double.NaN;
    }

    /**
     * Epic Fight's circular slam fracture centred {@code advance} blocks ahead of the owner,
     * with an optional light slam sound.
     */
    private static void slamFracture(LivingEntity owner, double advance, double radius, float slamVolume) {
        Vec3 fwd = WeaponDirection.bodyForward(owner);
        // Centre snaps to whole-block x and z: an owner at x 10.3 heading along +x with advance
        // 1.5 gives 11.8, rounded to 12; y sits half a block below the feet.
        Vec3 center = new Vec3(Math.round(owner.m_20185_() + fwd.f_82479_ * advance),
                owner.m_20186_() - 0.5,
                Math.round(owner.m_20189_() + fwd.f_82481_ * advance));
        LevelUtil.circleSlamFracture(owner, owner.m_9236_(), center, radius, true, true, false);
        if (slamVolume > 0.0F) {
            Sfx.play(owner.m_9236_(), center.f_82479_, center.f_82480_, center.f_82481_,
                    EpicFightSounds.SLAM_LIGHT.get(), SoundSource.BLOCKS, slamVolume, 1.0F);
        }
    }

    /**
     * One strike of the owner's attack damage with the target's invulnerability frames
     * cleared; the target's i-frames, motion and hurt flag are restored afterwards.
     */
    private static void strike(ServerLevel level, LivingEntity owner, LivingEntity target, DamageSource src) {
        // Damage is the owner's current attack damage attribute times DAMAGE_MULT, read again for
        // each target.
        float amount = (float) owner.m_21133_(Attributes.f_22281_) * DAMAGE_MULT;
        int savedIframes = target.f_19802_;
        // Invulnerability frames are cleared so a target hit moments ago still takes this strike.
        target.f_19802_ = 0;
        // the strike must not move the target: keep its motion and hurt flag as found
        Vec3 velocity = target.m_20184_();
        boolean wasHurtMarked = target.f_19864_;
        target.m_6469_(src, SkillDamage.scaled(amount));
        // Puts back the saved frames, leaving the target's invulnerability window as it was before
        // the strike.
        target.f_19802_ = savedIframes;
        target.m_20256_(velocity);
        target.f_19864_ = wasHurtMarked;
        // The chip runs whether or not the hurt call dealt damage.
        chip(target, owner, POISE_MULT, STANCE_MULT);
    }
}
