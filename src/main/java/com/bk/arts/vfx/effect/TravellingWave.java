/*
 * Drives a ground wave as a ticking effect. Each tick adds a fractional row budget and spends
 * whole units to advance rows along the heading, up to length rows. Every new row is snapped to
 * the ground, damages what stands there at once, may open a smoking vent, and queues its spikes
 * behind a delay. Queued rows and vents count down on later ticks, spawning spike entities, dust,
 * sounds and occasional surges. The shared alreadyHit set keeps any target from being damaged
 * twice across rows, and the effect reports itself finished only once every row is reached and
 * nothing is left waiting.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.StaggerContext;
import com.bk.arts.vfx.VfxDensity;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.School;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A ground wave that travels along a straight line, putting raised spikes in its
 * path row by row and damaging everything it passes over once.
 */
public class TravellingWave implements TickingEffect {

    /** Base distance between rows, scaled by the variant's row step. */
    private static final double STEP = 1.0;

    private final ServerLevel level;
    private final LivingEntity caster;
    private final DamageSource damageSource;
    private final float damage;

    private final Vec3 origin;
    private final Vec3 forward;
    private final Vec3 side;
    private final int length;
    private final double halfWidth;
    private final BlockState spikeBlock;
    private final String spikeBlockId;
    private final WaveVariant v;

    /** Per-target hit guard — a target can be inside several rows' hit boxes. */
    private final Set<LivingEntity> alreadyHit = new HashSet<>();
    /**
     * Vents still emitting smoke; smoke() removes each one when its countdown reaches zero.
     */
    private final List<Vent> vents = new ArrayList<>();
    /**
     * Rows already reached and damaged whose spikes have not yet been spawned.
     */
    private final List<PendingSpikes> pending = new ArrayList<>();

    /**
     * Number of rows reached so far, from 0 up to length; row k lies k * STEP * rowStep past
     * origin.
     */
    private int step;
    /**
     * Fractional rows owed. For example, rowsPerTick 0.5 advances one row every second tick, while
     * 2.5 advances two rows, then three, alternating as the remainder carries over.
     */
    private double rowBudget;

    /** Stagger context captured from the caster when the wave is created. */
    private final String reaction;

    @Override
    public boolean tick() {
        rowBudget += v.rowsPerTick();
        // The step < length bound stops at the last row even if budget remains; that leftover
        // budget is never spent.
        while (rowBudget >= 1.0 && step < length) {
            rowBudget -= 1.0;
            step++;
            // For example, rowStep 0.8 puts row 3 at 2.4 blocks past origin, and origin itself
            // already sits standoff ahead of the start point.
            double distance = step * STEP * v.rowStep();
            Vec3 centre = origin.m_82549_(forward.m_82490_(distance));
            Vec3 spot = new Vec3(centre.f_82479_, groundLevelNear(centre), centre.f_82481_);

            // The earth opens first; the spikes rise some ticks later.
            openVents(spot);
            // Progress is step / length, so the first row gets 1 / length and the last exactly
            // 1.0. The float cast avoids integer division, which would give 0 for every row but
            // the last.
            pending.add(new PendingSpikes(spot, step, step / (float) length, v.spikeDelay()));
            // Damage lands when the row is reached, before its spikes appear.
            hit(spot);
        }
        // Runs after the loop, so a row queued this tick already loses one tick of its delay now.
        releasePending();
        smoke();
        // Finished only when all three conditions hold; ending earlier would drop vents and spike
        // rows still waiting.
        return step >= length && vents.isEmpty() && pending.isEmpty();
    }

    /** Release every spike row whose delay has run out. */
    private void releasePending() {
        // An explicit iterator lets released rows be removed while the list is being walked.
        Iterator<PendingSpikes> it = pending.iterator();
        while (it.hasNext()) {
            PendingSpikes p = it.next();
            // Pre-decrement: a delay of 3 counts 2, 1, 0 and releases two ticks after the row was
            // reached. A delay of 0 or 1 releases in the same tick.
            if (--p.ticksLeft <= 0) {
                spikes(p.at, p.progress);
                // The wave's own thud, played at the variant's travel cadence.
                WaveSounds.travel(level, p.at, v.soundStyle(), p.row, v.travelEvery());
                it.remove();
            }
        }
    }

    /** Open a smoking vent at a row. Variants without smoke skip it. */
    private void openVents(Vec3 spot) {
        if (v.smokeTicks() <= 0) return;
        vents.add(new Vent(spot, v.smokeTicks()));
    }

    /** Drift the trail out of every vent still open behind the wave. */
    private void smoke() {
        for (Vent vent : vents) {
            // A vent's first tick, while ticksLeft still equals smokeTicks, emits openingPuffs;
            // every later tick emits puffsPerTick. Because openVents runs before smoke() in tick,
            // a new vent bursts in the same tick it opens.
            int puffs = vent.ticksLeft == v.smokeTicks() ? v.openingPuffs() : v.puffsPerTick();
            for (int p = 0; p < puffs; ++p) {
                // Offsets are uniform in about ±0.175 blocks. The horizontal velocity is 0.3 times
                // the same offset, so each puff moves away from the vent centre in the direction
                // it was placed.
                double sx = (level.f_46441_.m_188500_() - 0.5) * 0.35;
                double sz = (level.f_46441_.m_188500_() - 0.5) * 0.35;
                VfxDensity.send(level, v.trail().particle(),
                        vent.pos.f_82479_ + sx, vent.pos.f_82480_ + v.spawnHeight(),
                        vent.pos.f_82481_ + sz, 0, sx * 0.3, v.riseSpeed(), sz * 0.3, 1.0);
            }
            v.trail().dress(level, vent.pos.m_82520_(0.0, v.spawnHeight(), 0.0));
            vent.ticksLeft--;
        }
        // Expired vents are removed after the loop, because removing them inside the for-each
        // would break its iteration.
        vents.removeIf(vent -> vent.ticksLeft <= 0);
    }

    private double groundLevelNear(Vec3 centre) {
        return Bursts.groundNear(level, centre);
    }

    /** Spawn one row's spikes on both sides of the line. */
    private void spikes(Vec3 spot, float progress) {
        // Counts released rows from 0, separately from step. It drives the surge cadence, the
        // skipped rank and the alternate-row chips.
        int row = releasedRows++;
        // With this 0-based count, surges fire on released rows 1, 5, 9 and so on.
        if (v.surges() && row % 4 == 1) surges(spot, progress, row);

        // The rise grows along the wave from the near to the far value.
        int blockHeight = Math.round(v.nearRise() + progress * (v.farRise() - v.nearRise()));
        int solidFor = v.spikeHold() + 2;
        int sink = v.spikeSink();

        // Block dust in the spike's own material.
        BlockParticleOption impact =
                new BlockParticleOption(ParticleTypes.f_123794_, spikeBlock);

        // Yaw of the spikes, taken from the wave's heading.
        float yaw = (float) Math.toDegrees(Math.atan2(-forward.f_82479_, forward.f_82481_));
        double[] rankOffsets = v.rankOffsets();
        float[] rankLeans = v.rankLeans();
        // sign takes -1 and then +1, mirroring every rank onto both sides of the line.
        for (int sign = -1; sign <= 1; sign += 2) {
            for (int r = 0; r < rankOffsets.length; ++r) {
                // Surging waves leave one rank empty per row, cycling with the row index.
                if (v.surges() && r == row % rankOffsets.length) continue;
                // A rank offset of 1.0 puts the spike on the edge of the half width; 0.5 puts it
                // halfway out.
                Vec3 sp = spot.m_82549_(side.m_82490_(sign * rankOffsets[r] * halfWidth));
                // The lean's sign follows the side, so the two sides mirror each other.
                float lean = sign * rankLeans[r];
                float base = v.sizeBase() + level.f_46441_.m_188501_() * v.sizeSpread();
                // Ranks beyond the table reuse its last multiplier; non-surging waves keep full
                // height.
                float height = base * (v.surges() ? RANK_SCALE[Math.min(r, RANK_SCALE.length - 1)] : 1f);
                // Surging spikes all start at roll 0; others get a random angle in [0, 360).
                float roll = v.surges() ? 0 : level.f_46441_.m_188501_() * 360f;
                // Uniform in [-skewRange, skewRange).
                float parallax = (level.f_46441_.m_188501_() - 0.5f) * 2f * v.skewRange();
                SpikeEntity spike = new SpikeEntity(level, sp.f_82479_, sp.f_82480_, sp.f_82481_,
                        height, roll, yaw, lean, parallax,
                        blockHeight, solidFor, sink);
                spike.setBlockId(spikeBlockId);
                // Surging waves use straight, half-buried needles.
                if (v.surges()) {
                    spike.setNeedle(true);
                    spike.setBuried(0.5f);
                }
                level.m_7967_(spike);

                // Stone chips leaping outward where a spike punched through, on alternate rows only.
                int chips = (row & 1) == 0 ? v.stoneChips() : 0;
                for (int c = 0; c < chips; ++c) {
                    // Outward speed is 0.08 to 0.24 along the side vector on the spike's own side,
                    // with a forward jitter of ±0.08 and an upward speed of 0.16 to 0.32.
                    double out = 0.08 + level.f_46441_.m_188500_() * 0.16;
                    Vec3 dv = side.m_82490_(sign * out).m_82549_(forward.m_82490_(
                            (level.f_46441_.m_188500_() - 0.5) * 0.16));
                    VfxDensity.send(level, impact, sp.f_82479_,
                            sp.f_82480_ + 0.15 + level.f_46441_.m_188500_() * 0.5, sp.f_82481_,
                            0, dv.f_82479_, 0.16 + level.f_46441_.m_188500_() * 0.16, dv.f_82481_, 1.0);
                }
                // A small dust puff appears at the base of every spike: one particle for surging
                // waves, two otherwise.
                VfxDensity.send(level, impact, sp.f_82479_, sp.f_82480_ + 0.1, sp.f_82481_,
                        v.surges() ? 1 : 2, 0.25, 0.05, 0.25, 0.02);
            }
        }
    }

    /** Every fourth row raises a surge along the same heading. */
    private void surges(Vec3 spot, float progress, int row) {
        surgeAt(spot, progress);
    }

    /**
     * Counter of released spike rows, read and advanced only in spikes().
     */
    private int releasedRows;

    /** Overrides the surge's school when set. */
    private final School schoolOverride;

    /**
     * Builds the surge's flight spec from the trail style, with the same tier and numbers in every
     * case. It then launches the surge from the ground under the row along the wave's heading,
     * using the same height blend as the spikes.
     */
    private void surgeAt(Vec3 spot, float progress) {
        int height = Math.round(v.nearRise() + progress * (v.farRise() - v.nearRise()));
        FlightSpec spec = switch (v.trail()) {
            case FROST -> FlightSpec.of(School.FROST, FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
            case ENDER -> FlightSpec.of(School.GRAVITY, FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
            case WIND -> FlightSpec.of(School.WIND, FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
            case SCULK -> FlightSpec.of(School.DARK, FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
            case CRYSTAL -> FlightSpec.of(School.GLINT, FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
            // Any trail without its own case falls back to the fire spec.
            default -> FlightSpec.fire(FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
        };
        // A set override replaces the whole spec, not just the school, and the switch result is
        // discarded.
        if (this.schoolOverride != null) spec = FlightSpec.of(this.schoolOverride, FlightSpec.Tier.MID, 1.35f, 0.20f, 0, 0.0f, 0, 0);
        // Ground is sampled again at the row spot before the surge is placed.
        FlightPacket.surge(level, spec, new Vec3(spot.f_82479_, Bursts.groundNear(level, spot), spot.f_82481_), forward, height, v.spikeHold(), v.spikeSink(), v.surgeScale());
    }

    private void hit(Vec3 spot) {
        // Non-finite, zero or negative damage skips the hit test entirely, so nothing enters
        // alreadyHit.
        if (!Float.isFinite(damage) || damage <= 0f) return;
        // Each target is damaged once per wave, with its invulnerability time cleared first.
        AABB box = new AABB(spot.f_82479_ - halfWidth - 0.5, spot.f_82480_ - 1.0, spot.f_82481_ - halfWidth - 0.5,
                spot.f_82479_ + halfWidth + 0.5, spot.f_82480_ + 2.5, spot.f_82481_ + halfWidth + 0.5);
        // The box reaches halfWidth + 0.5 each way on both horizontal axes around the row centre,
        // from 1 block below to 2.5 above; with halfWidth 1.5 it is 4 blocks square. Neighbouring
        // rows overlap whenever the row spacing is under that, hence the guard. The caster,
        // entities failing m_6084_, and those for which m_7307_(caster) is true are skipped.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, box,
                e -> e != caster && e.m_6084_() && !e.m_7307_(caster))) {
            // add returns false for a target already hit by an earlier row, so it is skipped even
            // if it walks into later rows.
            if (alreadyHit.add(victim)) {
                victim.f_19802_ = 0;
                // The poise reaction follows only when the damage call returns true.
                if (victim.m_6469_(damageSource, SkillDamage.scaled(damage))) VfxPoise.effectHit(victim, caster, damage, reaction, spot);
            }
        }
    }

    /** Per-rank height multipliers for surging waves, near to far. */
    private static final float[] RANK_SCALE = {1.0f, 0.857f, 0.714f};

    public static BlockState deepslate() { return Blocks.f_152550_.m_49966_(); }

    public TravellingWave(ServerLevel level, LivingEntity caster, DamageSource damageSource,
                          float damage, Vec3 start, Vec3 forward,
                          BlockState spikeBlock, WaveVariant variant) {
        // The short form leaves schoolOverride null, so surges take their school from the trail.
        this(level, caster, damageSource, damage, start, forward, spikeBlock, variant, null);
    }

    public TravellingWave(ServerLevel level, LivingEntity caster, DamageSource damageSource,
                          float damage, Vec3 start, Vec3 forward,
                          BlockState spikeBlock, WaveVariant variant, School schoolOverride) {
        this.schoolOverride = schoolOverride;
        this.level = level;
        this.caster = caster;
        this.reaction = StaggerContext.capture(caster);
        this.damageSource = damageSource;
        this.damage = damage;

        // Horizontal perpendicular to the heading.
        this.forward = forward;
        // For example, heading (0, 0, 1) gives side (-1, 0, 0); any y component of the heading is
        // dropped.
        this.side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        this.v = variant;
        // Rows start standoff blocks along the heading from start, not at start itself.
        this.origin = start.m_82549_(forward.m_82490_(variant.standoff()));
        this.length = variant.length();
        // For example, width 3 gives halfWidth 1.5, which is used both for rank offsets and for
        // the hit box.
        this.halfWidth = variant.width() / 2.0;
        this.spikeBlock = spikeBlock;
        // The spike id comes from the variant's trail, independent of the spikeBlock used for
        // dust.
        this.spikeBlockId = variant.trail().spikeId();
    }

    /** A row of spikes waiting for its delay to run out. */
    private static final class PendingSpikes {
        final Vec3 at;
        /**
         * 1-based step index of the row.
         */
        final int row;
        /**
         * step / length, so always in (0, 1].
         */
        final float progress;
        /**
         * Decremented by releasePending; the row spawns once this reaches 0 or below.
         */
        int ticksLeft;

        PendingSpikes(Vec3 at, int row, float progress, int ticksLeft) {
            this.at = at;
            this.row = row;
            this.progress = progress;
            this.ticksLeft = ticksLeft;
        }
    }

    /** One open vent emitting smoke for a few ticks. */
    private static final class Vent {
        final Vec3 pos;
        /**
         * Counts down once per smoke() call and equals smokeTicks only on the first one.
         */
        int ticksLeft;

        Vent(Vec3 pos, int ticksLeft) {
            this.pos = pos;
            this.ticksLeft = ticksLeft;
        }
    }
}
