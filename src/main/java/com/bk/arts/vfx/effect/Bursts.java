/*
 * Builds server-side ability effects from reusable pieces: particle patterns, spawned spike
 * entities, styled VfxEntity, SurgeEntity and BeamEntity builders, and area movement and damage
 * applied to living entities around a point. Most ground-level placement goes through groundNear,
 * so rings, discs, spikes and ground visuals sit on the first collidable surface near the
 * requested point rather than at its exact height. Every area effect on entities goes through
 * targets, so all of them share one selection rule. Composite effects such as blast and snap stack
 * several visuals and then call hit. All methods are static, no state is shared, and randomness
 * comes from the level's random source, so placement varies between calls.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.compat.MagicParticlesLink;
import com.bk.arts.vfx.VfxDensity;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.BeamStyle;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.SurgePalette;
import com.bk.arts.vfx.entity.SurgeShape;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.entity.VfxStyle;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Bursts {
  private Bursts() {
  }

  /**
   * Frame count handed to frames() for every flash visual.
   */
  public static final int FLASH_FRAMES = 8;

  /**
   * Frame count handed to frames() for every slash visual.
   */
  public static final int SLASH_FRAMES = 12;

  /**
   * Sends count particles from one origin in a cone around axis, spaced evenly around it. It
   * builds an orthonormal frame (a, side0, side1), picks one angle per particle, and mixes that
   * ring direction with reach units along the axis.
   */
  public static void spray(final ServerLevel level, final Vec3 at, final Vec3 axis,
      final ParticleOptions particle, final int count, final double spread,
      final double reach, final double up) {
    // An axis whose squared length is below 1e-6 falls back to straight up, so the normalize never
    // works on a near-zero vector.
    final Vec3 a = axis.m_82556_() < 1.0E-6 ? new Vec3(0.0, 1.0, 0.0) : axis.m_82541_();
    // Crossing with world up fails when the axis is nearly vertical (|y| at least 0.9), because
    // the cross product would be almost zero. World X is used there instead. side0 and side1 are
    // unit vectors perpendicular to the axis and to each other.
    final Vec3 side0 = a.m_82537_(Math.abs(a.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0)).m_82541_();
    final Vec3 side1 = side0.m_82537_(a).m_82541_();
    final RandomSource rand = level.m_213780_();
    for (int i = 0; i < count; i++) {
      // Each particle gets its own 1/count slot of the circle, plus up to 0.7 of a slot of jitter,
      // so the order holds and slots never overlap. With count 4, i = 1 lands between 0.5π and
      // 0.85π.
      final double a0 = (i + rand.m_188500_() * 0.7) / count * Math.PI * 2.0;
      // A reach of 0 gives a flat fan perpendicular to the axis. A reach of 1 gives a 45° cone,
      // and larger values narrow it toward the axis.
      final Vec3 dir = side0.m_82490_(Math.cos(a0)).m_82549_(side1.m_82490_(Math.sin(a0))).m_82549_(a.m_82490_(reach)).m_82541_();
      // Per-particle speed ranges from 0.55 to 1.45 times spread.
      final double s = spread * (0.55 + rand.m_188500_() * 0.9);
      // up both raises the origin and adds 0.35 × up to the vertical component.
      MagicParticlesLink.send(level, particle, at.f_82479_, at.f_82480_ + up,
          at.f_82481_, 0, dir.f_82479_ * s, dir.f_82480_ * s + up * 0.35,
          dir.f_82481_ * s, 1.0);
    }
  }

  /**
   * Places particles evenly on a horizontal circle. Each one is snapped to the ground and moves
   * radially outward at speed, with a vertical component of up.
   */
  public static void ring(final ServerLevel level, final Vec3 at, final double radius,
      final ParticleOptions particle, final double step, final double speed, final double up) {
    // The count scales with circumference times step and never drops below 8. With radius 2 and
    // step 3: 2π·2·3 ≈ 37.7, truncated to 37.
    final int count = Math.max(8, (int) (Math.PI * 2.0 * radius * step));
    for (int i = 0; i < count; i++) {
      final double t = (double) i / count * Math.PI * 2.0;
      final double cos = Math.cos(t);
      final double sin = Math.sin(t);
      final Vec3 point = new Vec3(at.f_82479_ + cos * radius, at.f_82480_, at.f_82481_ + sin * radius);
      // Each point on the circle is grounded on its own, so the ring follows uneven terrain.
      final double ground = groundNear(level, point);
      VfxDensity.send(level, particle, point.f_82479_, ground + 0.1, point.f_82481_, 0, cos * speed, up, sin * speed, 1.0);
    }
  }

  /**
   * Scatters count particles over a filled horizontal disc. Each is snapped to the ground and
   * given only a vertical speed.
   */
  public static void disc(final ServerLevel level, final Vec3 at, final double radius,
      final ParticleOptions particle, final int count, final double speed) {
    for (int i = 0; i < count; i++) {
      // The square root of the uniform value makes density even per unit area. Without it, points
      // would crowd toward the centre.
      final double d = Math.sqrt(level.f_46441_.m_188500_()) * radius;
      final double a = level.f_46441_.m_188500_() * Math.PI * 2.0;
      final Vec3 point = new Vec3(at.f_82479_ + Math.cos(a) * d, at.f_82480_, at.f_82481_ + Math.sin(a) * d);
      final double ground = groundNear(level, point);
      VfxDensity.send(level, particle, point.f_82479_, ground + 0.15, point.f_82481_, 0, 0.0, speed, 0.0, 1.0);
    }
  }

  /**
   * Puts particles on a sphere shell of the given radius. Each moves outward along its own radial
   * direction at speed.
   */
  public static void sphere(final ServerLevel level, final Vec3 at, final double radius,
      final ParticleOptions particle, final int count, final double speed) {
    for (int i = 0; i < count; i++) {
      final Vec3 dir = randomDirection(level);
      final Vec3 p = at.m_82549_(dir.m_82490_(radius));
      final Vec3 v = dir.m_82490_(speed);
      VfxDensity.send(level, particle, p.f_82479_, p.f_82480_, p.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
    }
  }

  /**
   * Taking a uniform height y in [-1, 1] and a uniform angle gives directions spread evenly over
   * the unit sphere. The horizontal part is scaled by sqrt(1 - y²), so the result always has
   * length 1.
   */
  public static Vec3 randomDirection(final ServerLevel level) {
    final double theta = level.f_46441_.m_188500_() * Math.PI * 2.0;
    final double y = level.f_46441_.m_188500_() * 2.0 - 1.0;
    final double s = Math.sqrt(1.0 - y * y);
    return new Vec3(Math.cos(theta) * s, y, Math.sin(theta) * s);
  }

  /**
   * Throws block-debris particles from points on an annulus between 0.6 and 1.0 of radius. Each
   * point uses the block found under its ground height.
   */
  public static void shatter(final ServerLevel level, final Vec3 at, final double radius, final int count, final double up) {
    for (int i = 0; i < count; i++) {
      // Distances run from 0.6 to 1.0 of radius, so the centre stays empty.
      final double d = radius * (0.6 + level.f_46441_.m_188500_() * 0.4);
      final double a = level.f_46441_.m_188500_() * Math.PI * 2.0;
      final double cos = Math.cos(a);
      final double sin = Math.sin(a);
      final Vec3 point = new Vec3(at.f_82479_ + cos * d, at.f_82480_, at.f_82481_ + sin * d);
      final double ground = groundNear(level, point);
      // Half a block below the grounded height lands inside the surface block that groundNear
      // found. If groundNear fell back to the point's height, this is simply the block half a
      // block below the point.
      final BlockState state = level.m_8055_(BlockPos.m_274561_(point.f_82479_, ground - 0.5, point.f_82481_));
      // Air yields no debris texture, so that point is skipped. A call can therefore emit fewer
      // than 3 × count particles.
      if (state.m_60795_()) {
        continue;
      }
      final BlockParticleOption particle = new BlockParticleOption(ParticleTypes.f_123794_, state);
      // Three particles per point, each with its own random outward and upward speeds, all scaled
      // by up.
      for (int j = 0; j < 3; j++) {
        VfxDensity.send(level, particle, point.f_82479_, ground + 0.2, point.f_82481_,
            0, cos * up * (0.5 + level.f_46441_.m_188500_()), up * (0.8 + level.f_46441_.m_188500_()), sin * up * (0.5 + level.f_46441_.m_188500_()), 1.0);
      }
    }
  }

  /**
   * Spawns count spike entities evenly spaced on a ring. Each gets small angle jitter and radius
   * jitter, sits on the ground, and uses the given block.
   */
  public static void eruptRing(final ServerLevel level, final Vec3 at, final double ringRadius,
      final int count, final String block, final float size, final float heightScale,
      final int riseTicks, final int holdTicks, final double jitter) {
    for (int d = 0; d < count; d++) {
      // Angles are evenly spaced, plus jitter of ±0.125 rad.
      final double ang = (double) d / count * Math.PI * 2.0 + (level.f_46441_.m_188500_() - 0.5) * 0.25;
      // The radius varies by up to ±jitter around ringRadius.
      final double rr = ringRadius + (level.f_46441_.m_188500_() - 0.5) * 2.0 * jitter;
      final double sx = at.f_82479_ + Math.cos(ang) * rr;
      final double sz = at.f_82481_ + Math.sin(ang) * rr;
      final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
      // Yaw is derived from the ring angle. At angle 0 this gives atan2(-1, 0) = -90°, and at
      // angle π/2 it gives 0°.
      final float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(ang), Math.sin(ang)));
      // Spike length ranges from 0.7 to 1.3 times size.
      final float len = size * (0.7F + level.f_46441_.m_188501_() * 0.6F);
      final float roll = level.f_46441_.m_188501_() * 360.0F;
      final float lean = (level.f_46441_.m_188501_() - 0.5F) * 24.0F;
      final SpikeEntity spike = new SpikeEntity(level, sx, sy, sz, len, roll, yaw,
          heightScale, lean, riseTicks, holdTicks, 6);
      spike.setBlockId(block);
      level.m_7967_(spike);
    }
  }

  /**
   * Spawns count spikes at random angles and radii between innerRadius and outerRadius. Each has
   * random size, yaw, roll, lean and heightScale, and all share the caller's three timing values.
   */
  public static void spikeField(final ServerLevel level, final Vec3 at, final double innerRadius,
      final double outerRadius, final int count, final String block,
      final float minSize, final float maxSize, final int delayTicks,
      final int holdTicks, final int retractTicks) {
    for (int i = 0; i < count; i++) {
      final double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
      // The radius is uniform along the line, not per area, so the field is denser near the inner
      // edge.
      final double rr = innerRadius + level.f_46441_.m_188500_() * (outerRadius - innerRadius);
      final double sx = at.f_82479_ + Math.cos(ang) * rr;
      final double sz = at.f_82481_ + Math.sin(ang) * rr;
      final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
      final float size = minSize + level.f_46441_.m_188501_() * (maxSize - minSize);
      final float yaw = level.f_46441_.m_188501_() * 360.0F;
      // heightScale ranges from 8 to 38.
      final float heightScale = 8.0F + level.f_46441_.m_188501_() * 30.0F;
      final float roll = level.f_46441_.m_188501_() * 360.0F;
      final float lean = (level.f_46441_.m_188501_() - 0.5F) * 30.0F;
      final SpikeEntity spike = new SpikeEntity(level, sx, sy, sz, size, roll,
          yaw, heightScale, lean, delayTicks, holdTicks, retractTicks);
      spike.setBlockId(block);
      level.m_7967_(spike);
    }
  }

  /**
   * Places one step of a spiral: one spike per arm. The caller drives the animation by calling
   * once per step from 0 to steps - 1.
   */
  public static void spikeSpiral(final ServerLevel level, final Vec3 at, final int arms,
      final int step, final int steps, final double innerRadius, final double outerRadius,
      final double turns, final String block, final float minSize, final float maxSize, final int holdTicks) {
    // Progress of this step along the spiral, from 0 at the first step to 1 at the last.
    final double t = (double) step / Math.max(1, steps - 1);
    // Radius and size both interpolate linearly with t. With steps 5 and step 2, t = 0.5, so both
    // sit halfway between their bounds. When steps is 1, the divisor is clamped to 1, so t equals
    // step.
    final double rr = innerRadius + (outerRadius - innerRadius) * t;
    final float size = (float) (minSize + (maxSize - minSize) * t);
    for (int d = 0; d < arms; d++) {
      // Arms are spaced evenly. The whole set rotates through turns full revolutions across the
      // spiral, with ±0.075 rad of jitter.
      final double ang = t * turns * Math.PI * 2.0 + d * (Math.PI * 2.0 / arms) + (level.f_46441_.m_188500_() - 0.5) * 0.15;
      final double sx = at.f_82479_ + Math.cos(ang) * rr;
      final double sz = at.f_82481_ + Math.sin(ang) * rr;
      final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
      final float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(ang), Math.sin(ang)));
      // heightScale grows from 20 on the first step to 42 on the last.
      final float heightScale = 20.0F + (float) t * 22.0F;
      final float roll = level.f_46441_.m_188501_() * 360.0F;
      final float lean = (level.f_46441_.m_188501_() - 0.5F) * 20.0F;
      final SpikeEntity spike = new SpikeEntity(level, sx, sy, sz, size, roll,
          yaw, heightScale, lean, 2, holdTicks, 6);
      spike.setBlockId(block);
      level.m_7967_(spike);
    }
  }

  /**
   * Lays count spikes along a straight line through at. The line reaches length in both directions
   * along the heading given by yaw, read as a math angle (cos → x, sin → z).
   */
  public static void spikeRow(final ServerLevel level, final Vec3 at, final float yaw,
      final double length, final int count, final String block, final float minSize,
      final float maxSize, final int delayTicks, final int holdTicks, final int retractTicks) {
    final double r = Math.toRadians(yaw);
    final double fx = Math.cos(r);
    final double fz = Math.sin(r);
    for (int d = 0; d < count; d++) {
      // along runs evenly from -1 to 1. With count 5 it takes -1, -0.5, 0, 0.5, 1, and a single
      // spike sits at the centre.
      final double along = count == 1 ? 0.0 : (double) d / (count - 1) * 2.0 - 1.0;
      final double sx = at.f_82479_ + fx * along * length;
      final double sz = at.f_82481_ + fz * along * length;
      final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
      // The size peaks in the middle and falls to exactly minSize at the two ends. The random 0.8
      // to 1.2 factor scales only the part above minSize.
      final float size = minSize + (maxSize - minSize) * (float) (1.0 - Math.abs(along)) * (0.8F + level.f_46441_.m_188501_() * 0.4F);
      // heightScale follows along, so it runs from -26 at one end to +26 at the other.
      final float heightScale = (float) along * 26.0F;
      final float roll = level.f_46441_.m_188501_() * 360.0F;
      final float lean = (level.f_46441_.m_188501_() - 0.5F) * 16.0F;
      final SpikeEntity spike = new SpikeEntity(level, sx, sy, sz, size, roll, yaw,
          heightScale, lean, delayTicks, holdTicks, retractTicks);
      spike.setBlockId(block);
      level.m_7967_(spike);
    }
  }

  /**
   * Spawns arms radial lines of perArm spikes each, starting from a random rotation. Spikes grow
   * in size and heightScale toward the outer radius and rise slightly later, so the fan ripples
   * outward.
   */
  public static void spikeFan(final ServerLevel level, final Vec3 at, final int arms,
      final int perArm, final double innerRadius, final double outerRadius,
      final String block, final float minSize, final float maxSize, final boolean slender,
      final int riseTicks, final int holdTicks, final int seatTicks) {
    final double start = level.f_46441_.m_188500_() * Math.PI * 2.0;
    for (int d = 0; d < arms; d++) {
      final double boughAng = start + (double) d / arms * Math.PI * 2.0;
      for (int i = 0; i < perArm; i++) {
        // t is each spike's position along its arm, from 0 at innerRadius to 1 at outerRadius. A
        // single spike per arm sits at the inner radius.
        final double t = perArm == 1 ? 0.0 : (double) i / (perArm - 1);
        final double rr = innerRadius + (outerRadius - innerRadius) * t;
        final double ang = boughAng + (level.f_46441_.m_188500_() - 0.5) * 0.12;
        final double sx = at.f_82479_ + Math.cos(ang) * rr;
        final double sz = at.f_82481_ + Math.sin(ang) * rr;
        final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
        // Size interpolates from minSize to maxSize along the arm, then is scaled by a random 0.88
        // to 1.24.
        final float size = (float) (minSize + (maxSize - minSize) * t) * (0.88F + level.f_46441_.m_188501_() * 0.24F);
        final float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(ang), Math.sin(ang)));
        final float heightScale = 16.0F + (float) t * 30.0F;
        final float roll = level.f_46441_.m_188501_() * 360.0F;
        final float lean = (level.f_46441_.m_188501_() - 0.5F) * 10.0F;
        // The delay adds up to 3 ticks toward the tip. With perArm 4, the offsets are 0, 1, 2 and
        // 3.
        final int delay = riseTicks + (int) (t * 3.0);
        final SpikeEntity spike = new SpikeEntity(level, sx, sy, sz, size, roll, yaw,
            heightScale, lean, delay, holdTicks, seatTicks);
        spike.setBlockId(block);
        spike.setSlender(slender);
        level.m_7967_(spike);
      }
    }
  }

  /**
   * Spawns one spike at exactly at, without ground snapping. size fills the size position, roll
   * fills the roll position, and yaw 0, heightScale 24 and lean 20 are fixed.
   */
  public static void floatingShard(final ServerLevel level, final Vec3 at, final String block,
      final float size, final float roll, final int riseTicks, final int holdTicks, final int seatTicks) {
    final SpikeEntity spike = new SpikeEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, size, roll, 0.0F, 24.0F, 20.0F, riseTicks, holdTicks, seatTicks);
    spike.setBlockId(block);
    level.m_7967_(spike);
  }

  /**
   * Sends one particle at each of count evenly spaced points on a circle, 1.1 blocks above that
   * point's ground.
   */
  public static void sonicRing(final ServerLevel level, final Vec3 at, final double radius, final int count) {
    for (int d = 0; d < count; d++) {
      final double t = (double) d / count * Math.PI * 2.0;
      final double sx = at.f_82479_ + Math.cos(t) * radius;
      final double sz = at.f_82481_ + Math.sin(t) * radius;
      final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
      VfxDensity.send(level, ParticleTypes.f_235902_, sx, sy + 1.1, sz, 1, 0.0, 0.0, 0.0, 0.0);
    }
  }

  /**
   * Sends bands straight lines of particles outward from a random starting angle. Each line gets
   * one particle every 2 blocks from startRadius through endRadius inclusive. With 3 and 9 these
   * fall at 3, 5, 7 and 9. If startRadius is greater than endRadius, nothing is sent.
   */
  public static void sonicJets(final ServerLevel level, final Vec3 at, final int bands,
      final double startRadius, final double endRadius) {
    final double t0 = level.f_46441_.m_188500_() * Math.PI * 2.0;
    for (int d = 0; d < bands; d++) {
      final double t = t0 + (double) d / bands * Math.PI * 2.0;
      for (double rr = startRadius; rr <= endRadius; rr += 2.0) {
        final double sx = at.f_82479_ + Math.cos(t) * rr;
        final double sz = at.f_82481_ + Math.sin(t) * rr;
        final double sy = groundNear(level, new Vec3(sx, at.f_82480_, sz));
        VfxDensity.send(level, ParticleTypes.f_235902_, sx, sy + 1.1, sz, 1, 0.0, 0.0, 0.0, 0.0);
      }
    }
  }

  /**
   * Adds upward velocity to every target. The boost is full strength at the centre and falls
   * linearly to half at the radius edge or beyond.
   */
  public static void launch(final ServerLevel level, final LivingEntity caster,
      final Vec3 center, final double radius, final double up) {
    for (final LivingEntity m : targets(level, caster, center, radius)) {
      final double dist = m.m_20182_().m_82554_(center);
      // With a distance of 2 and radius 4, falloff = 1 - 0.5 × 0.5 = 0.75.
      final double falloff = 1.0 - Math.min(1.0, dist / radius) * 0.5;
      m.m_20256_(m.m_20184_().m_82520_(0.0, up * falloff, 0.0));
      // Marking the entity as hurt makes the server send the changed velocity to clients.
      m.f_19864_ = true;
    }
  }

  public static void bolt(final ServerLevel level, final Vec3 at) {
    final LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
    // If entity creation returns null, no bolt is spawned.
    if (bolt == null) {
      return;
    }
    // The bolt's height is taken from groundNear, so it strikes the surface rather than the exact
    // point.
    bolt.m_6027_(at.f_82479_, groundNear(level, at), at.f_82481_);
    bolt.m_20874_(true);
    level.m_7967_(bolt);
  }

  // Scans down from two blocks above the point for the first collidable block; falls back to the point's own height.
  public static double groundNear(final ServerLevel level, final Vec3 at) {
    // Starting two blocks up means the first block tested is the one just above the point's own
    // block. Eight rows are checked in total, from that block down to six below the point's block.
    // With y = 64.3 and a solid block at 63, the result is 64.0.
    BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 2.0, at.f_82481_);
    for (int i = 0; i < 8; i++) {
      final BlockPos below = pos.m_7495_();
      // Any non-empty collision shape counts, including partial blocks. The result is always the
      // block's top edge as a whole number plus one, not the shape's real height.
      if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
        return below.m_123342_() + 1.0;
      }
      pos = below;
    }
    return at.f_82480_;
  }

  /**
   * Only Y is replaced by the ground height; X and Z stay as given.
   */
  private static VfxEntity onGround(final ServerLevel level, final Vec3 at, final VfxStyle style) {
    return VfxEntity.of(level, new Vec3(at.f_82479_, groundNear(level, at), at.f_82481_), style);
  }

  public static VfxEntity shockRing(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final int color, final float alpha, final int life) {
    // The alpha argument is written into the extent slot of the builder.
    return onGround(level, at, VfxStyle.SHOCKWAVE).color(color).radius((float) inner, (float) outer).extent(alpha).lifetime(life).spawn();
  }

  public static VfxEntity roughRing(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final int color, final float alpha, final int life) {
    return onGround(level, at, VfxStyle.SHOCKWAVE_ROUGH).color(color).radius((float) inner, (float) outer).extent(alpha).lifetime(life).spawn();
  }

  public static VfxEntity shell(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final int color, final float alpha, final int life) {
    return VfxEntity.of(level, at, VfxStyle.SPHERE).color(color).radius((float) inner, (float) outer).extent(alpha).lifetime(life).spawn();
  }

  public static VfxEntity dome(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final int color, final float alpha, final int life) {
    return onGround(level, at, VfxStyle.DOME).color(color).radius((float) inner, (float) outer).extent(alpha).lifetime(life).spawn();
  }

  public static VfxEntity runes(final ServerLevel level, final Vec3 at, final double radius,
      final int color, final float spin, final int life, final boolean alt) {
    // The inner radius is fixed at 35% of radius. alt picks between the two rune styles.
    return onGround(level, at, alt ? VfxStyle.RUNE_CIRCLE_ALT : VfxStyle.RUNE_CIRCLE)
        .color(color).radius((float) radius * 0.35F, (float) radius).spin(spin).lifetime(life).spawn();
  }

  public static VfxEntity orderSigil(final ServerLevel level, final Vec3 at, final double radius,
      final int color, final float spin, final int life) {
    return onGround(level, at, VfxStyle.SIGIL_ORDER).color(color).radius((float) radius * 0.35F, (float) radius).spin(spin).lifetime(life).spawn();
  }

  public static VfxEntity darkCore(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final int color, final int life) {
    // Extent is fixed at 0 and spin at 0.05 for this style.
    return VfxEntity.of(level, at, VfxStyle.CORE_DARK).color(color).radius((float) inner, (float) outer).extent(0.0F).spin(0.05F).lifetime(life).spawn();
  }

  public static VfxEntity cracks(final ServerLevel level, final Vec3 at, final double radius,
      final int color, final int life, final boolean alt) {
    return null;
  }

  public static VfxEntity vortex(final ServerLevel level, final Vec3 at, final double radius,
      final int color, final float spin, final int life) {
    return onGround(level, at, VfxStyle.VORTEX).color(color).radius((float) radius).spin(spin).lifetime(life).spawn();
  }

  public static VfxEntity pillar(final ServerLevel level, final Vec3 at, final double radius,
      final double height, final int color, final int life) {
    return onGround(level, at, VfxStyle.PILLAR).color(color).radius((float) radius).extent((float) height).lifetime(life).spawn();
  }

  public static VfxEntity rays(final ServerLevel level, final Vec3 at, final double radius,
      final double height, final int color, final float spin, final int life) {
    return onGround(level, at, VfxStyle.RAYS).color(color).radius((float) radius).extent((float) height).spin(spin).lifetime(life).spawn();
  }

  public static VfxEntity flash(final ServerLevel level, final Vec3 at, final double radius,
      final double height, final int color, final int life) {
    // Inner radius is 40% of radius, and the frame count comes from FLASH_FRAMES.
    return VfxEntity.of(level, at, VfxStyle.FLASH)
        .color(color).radius((float) radius * 0.4F, (float) radius).extent(0.0F).spin(0.04F).frames(FLASH_FRAMES).lifetime(life).spawn();
  }

  public static VfxEntity core(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final int color, final int life) {
    return VfxEntity.of(level, at, VfxStyle.CORE).color(color).radius((float) inner, (float) outer).extent(0.0F).lifetime(life).spawn();
  }

  public static VfxEntity frost(final ServerLevel level, final Vec3 at, final double radius,
      final int color, final int life) {
    // Inner radius is 30% of radius, with a fixed slow spin of 0.004.
    return onGround(level, at, VfxStyle.FROST)
        .color(color).radius((float) radius * 0.3F, (float) radius).spin(0.004F).lifetime(life).spawn();
  }

  public static VfxEntity arc(final ServerLevel level, final Vec3 at, final double sweepDeg,
      final double radius, final float yaw, final int color, final int life) {
    return VfxEntity.of(level, at, VfxStyle.ARC).color(color).radius((float) radius).extent((float) sweepDeg).yaw(yaw).lifetime(life).spawn();
  }

  public static VfxEntity shaft(final ServerLevel level, final Vec3 at, final double radius,
      final double length, final int color, final int life) {
    return onGround(level, at, VfxStyle.SHAFT).color(color).radius((float) radius).extent((float) length).lifetime(life).spawn();
  }

  public static VfxEntity slash(final ServerLevel level, final Vec3 at, final double radius,
      final float sweep, final float yaw, final float lift, final int color, final int life) {
    // Inner radius is 75% of radius. lift goes to roll, and the frame count comes from
    // SLASH_FRAMES.
    return VfxEntity.of(level, at, VfxStyle.SLASH)
        .color(color).radius((float) radius * 0.75F, (float) radius).extent(sweep).yaw(yaw).roll(lift).frames(SLASH_FRAMES).lifetime(life).spawn();
  }

  /**
   * Draws particles inward: each starts on a shell between 0.7 and 1.0 of radius and heads toward
   * around.
   */
  public static void consume(final ServerLevel level, final Vec3 around, final double radius,
      final ParticleOptions particle, final int count, final int life) {
    for (int i = 0; i < count; i++) {
      final Vec3 start = around.m_82549_(randomDirection(level).m_82490_(radius * (0.7 + level.f_46441_.m_188500_() * 0.3)));
      // Velocity is the gap divided by life, so at that speed the gap closes in life ticks. A life
      // of 0 or less is treated as 1.
      final Vec3 v = around.m_82546_(start).m_82490_(1.0 / Math.max(1, life));
      VfxDensity.send(level, particle, start.f_82479_, start.f_82480_, start.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
    }
  }

  public static VfxEntity halo(final ServerLevel level, final Vec3 at, final double inner,
      final double outer, final float yaw, final int color, final float alpha, final int life) {
    return VfxEntity.of(level, at, VfxStyle.HALO).color(color).radius((float) inner, (float) outer).extent(alpha).yaw(yaw).lifetime(life).spawn();
  }

  public static SurgeEntity wave(final ServerLevel level, final Vec3 at, final float yaw,
      final SurgePalette palette) {
    // Shape, heading lift 1.15, radii 1.1 to 2.9, span 1.35 and lifetime 34 are all fixed. Only
    // position, yaw and palette come from the caller.
    return SurgeEntity.of(level, at, SurgeShape.CRESCENT, palette)
        .heading(yaw, 0.0F, 1.15F).radius(1.1F, 2.9F).span(1.35F).lifetime(34).vertical();
  }

  public static SurgeEntity surge(final ServerLevel level, final Vec3 at, final SurgeShape env,
      final SurgePalette palette, final float yaw, final float pitch, final float lift) {
    return SurgeEntity.of(level, at, env, palette).heading(yaw, pitch, lift);
  }

  public static BeamEntity beam(final ServerLevel level, final LivingEntity caster, final Vec3 dir,
      final BeamStyle style, final SurgePalette palette, final float yaw, final float pitch) {
    // The beam's pitch is the caller's pitch plus ArtOrigin.currentPitch(). The caster is set as
    // owner and used to place the muzzle.
    return BeamEntity.of(level, dir, style, palette)
        .heading(yaw, pitch + ArtOrigin.currentPitch())
        .owner(caster)
        .muzzleAt(caster, dir);
  }

  public static Vec3 muzzle(final LivingEntity caster) {
    return ArtOrigin.blade(caster);
  }

  /**
   * Layers a flash, core, shock ring, shell and particle sphere, all scaled from radius, then
   * damages within 1.5 × radius. With radius 2: flash 2.4 for 7 ticks, core 0.6 to 3.0 for 9, ring
   * 0.4 to 3.8 for 13, and damage radius 3.
   */
  public static void blast(final ServerLevel level, final LivingEntity caster, final Vec3 at,
      final double radius, final int innerColor, final int outerColor, final float damage) {
    flash(level, at, radius * 1.2, 0.0, innerColor, 7);
    core(level, at, radius * 0.3, radius * 1.5, innerColor, 9);
    shockRing(level, at, radius * 0.2, radius * 1.9, outerColor, (float) radius * 0.5F, 13);
    shell(level, at, radius * 0.1, radius * 1.15, innerColor, 1.0F, 10);
    sphere(level, at, radius * 0.7, ParticleTypes.f_123810_, 26, 0.24);
    if (damage > 0.0F) {
      hit(level, caster, at, radius * 1.5, damage);
    }
  }

  /**
   * Same layering as blast but tighter and shorter: lifetimes of 6 to 7 ticks, and a ring starting
   * at 0.7 × radius.
   */
  public static void snap(final ServerLevel level, final LivingEntity caster, final Vec3 at,
      final double radius, final int innerColor, final int outerColor, final float damage) {
    flash(level, at, radius * 1.3, 0.0, innerColor, 6);
    core(level, at, radius * 0.5, radius * 1.4, innerColor, 6);
    shell(level, at, radius * 0.6, radius * 1.2, innerColor, 1.0F, 6);
    shockRing(level, at, radius * 0.7, radius * 1.7, outerColor, (float) radius * 0.6F, 7);
    sphere(level, at, radius * 0.7, ParticleTypes.f_123810_, 22, 0.3);
    if (damage > 0.0F) {
      hit(level, caster, at, radius * 1.5, damage);
    }
  }

  /**
   * Returns living entities within radius of center, excluding the caster, dead entities and
   * anything allied to the caster. The search box reaches only 3 blocks below center regardless of
   * radius, so with radius 5 an entity 4 blocks straight below is left out even though it is
   * inside the sphere.
   */
  public static List<LivingEntity> targets(final ServerLevel level, final LivingEntity caster,
      final Vec3 center, final double radius) {
    final AABB box =
        new AABB(center.f_82479_ - radius, center.f_82480_ - 3.0, center.f_82481_ - radius,
            center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
    final double r2 = radius * radius;
    return level.m_6443_(LivingEntity.class, box, target -> target != caster
        && target.m_6084_() && !target.m_7307_(caster)
        && target.m_20182_().m_82557_(center) <= r2);
  }

  public static DamageSource damage(final LivingEntity caster) {
    // The caster is passed as both the direct and the causing entity of the damage source.
    return caster.m_269291_().m_269104_(caster, caster);
  }

  /**
   * Pushes targets horizontally away from center and adds lift. Both are scaled by a falloff that
   * runs from 1 at the centre down to 0.4 at the edge.
   */
  public static void knockOut(final ServerLevel level, final LivingEntity caster, final Vec3 center,
      final double radius, final double force, final double lift) {
    for (final LivingEntity m : targets(level, caster, center, radius)) {
      final Vec3 toward = m.m_20182_().m_82546_(center);
      Vec3 out = new Vec3(toward.f_82479_, 0.0, toward.f_82481_);
      // A target almost exactly at the centre has no usable direction, so a random horizontal one
      // is used instead.
      if (out.m_82556_() < 1.0E-4) {
        out = new Vec3(level.f_46441_.m_188500_() - 0.5, 0.0, level.f_46441_.m_188500_() - 0.5);
      }
      // The falloff uses full 3D distance. At distance 3 with radius 6 it is 1 - 0.5 × 0.6 = 0.7.
      final double falloff = 1.0 - Math.min(1.0, toward.m_82553_() / radius) * 0.6;
      final Vec3 push = out.m_82541_().m_82490_(force * falloff);
      m.m_20256_(m.m_20184_().m_82520_(push.f_82479_, lift * falloff, push.f_82481_));
      m.f_19864_ = true;
    }
  }

  /**
   * Pulls targets toward center. Targets farther out are pulled harder, from 0.4 × force near the
   * centre up to 1.0 × force at the edge, and the vertical part is cut to 35%.
   */
  public static void pullIn(final ServerLevel level, final LivingEntity caster, final Vec3 center,
      final double radius, final double force) {
    for (final LivingEntity m : targets(level, caster, center, radius)) {
      final Vec3 toward = center.m_82546_(m.m_20182_());
      // Targets within 0.5 blocks (squared distance 0.25) are left alone, so nothing is yanked
      // back and forth across the centre.
      if (toward.m_82556_() < 0.25) {
        continue;
      }
      final double near = Math.min(1.0, toward.m_82553_() / radius);
      final Vec3 pull = toward.m_82541_().m_82490_(force * (0.4 + near * 0.6));
      m.m_20256_(m.m_20184_().m_82520_(pull.f_82479_, pull.f_82480_ * 0.35, pull.f_82481_));
      m.f_19864_ = true;
    }
  }

  public static void hit(final ServerLevel level, final LivingEntity caster, final Vec3 center,
      final double radius, final float damage) {
    // Hits every target with magic damage and skips nobody.
    hitExcept(level, caster, center, radius, damage, target -> false);
  }

  public static void hitExcept(final ServerLevel level, final LivingEntity caster,
      final Vec3 center, final double radius, final float damage, final Predicate<LivingEntity> skip) {
    hitFiltered(level, caster, center, radius, damage, skip, true);
  }

  /**
   * Shared damage loop: applies damage to every target not rejected by skip, with magic deciding
   * how SkillDamage.scaled converts the amount.
   */
  private static void hitFiltered(final ServerLevel level, final LivingEntity caster,
      final Vec3 center, final double radius, final float damage, final Predicate<LivingEntity> skip,
      final boolean magic) {
    // Non-finite or non-positive damage returns before any target is touched.
    if (!Float.isFinite(damage) || damage <= 0.0F) {
      return;
    }
    final DamageSource source = damage(caster);
    for (final LivingEntity m : targets(level, caster, center, radius)) {
      if (skip.test(m)) {
        continue;
      }
      // Clearing the invulnerability timer lets this hit land even if the target was damaged
      // moments ago.
      m.f_19802_ = 0;
      // The hit must not knock the target back, so its velocity is restored afterwards.
      final Vec3 velocity = m.m_20184_();
      try {
        // The hit effect runs only when the damage was actually accepted.
        if (m.m_6469_(source, SkillDamage.scaled(damage, magic))) {
          VfxPoise.effectHit(m, caster, damage, null, center);
        }
      } finally {
        m.m_20256_(velocity);
        m.f_19864_ = true;
      }
    }
  }

  /**
   * Works like hitFiltered but takes no skip predicate and converts the damage with the
   * single-argument SkillDamage.scaled.
   */
  public static void hitStill(final ServerLevel level, final LivingEntity caster,
      final Vec3 center, final double radius, final float damage) {
    if (!Float.isFinite(damage) || damage <= 0.0F) {
      return;
    }
    final DamageSource source = damage(caster);
    for (final LivingEntity m : targets(level, caster, center, radius)) {
      m.f_19802_ = 0;
      final Vec3 velocity = m.m_20184_();
      try {
        if (m.m_6469_(source, SkillDamage.scaled(damage))) {
          VfxPoise.effectHit(m, caster, damage, null, center);
        }
      } finally {
        m.m_20256_(velocity);
        m.f_19864_ = true;
      }
    }
  }

  public static void hitWeaponExcept(final ServerLevel level, final LivingEntity caster,
      final Vec3 center, final double radius, final float damage, final Predicate<LivingEntity> skip) {
    // Same as hitExcept but with the non-magic damage conversion.
    hitFiltered(level, caster, center, radius, damage, skip, false);
  }
}
