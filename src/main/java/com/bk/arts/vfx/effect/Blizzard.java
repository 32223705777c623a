/*
 * Runs a frost vortex as a TickingEffect that plays a sound at construction and is then ticked
 * until tick() returns true. Each tick draws rotating snowflake arms and a ground haze, both
 * placed on ground heights from Bursts.groundNear. It applies the chill and slow to Bursts.targets
 * within the radius, dealing damage on a fixed pulse.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.Sfx;
import com.bk.arts.vfx.VfxDensity;
import com.bk.arts.vfx.VfxPoise;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A frost vortex that swirls for a few seconds around a point, slowing and
 * chilling every target inside its radius.
 *
 * <p>The swirl is a set of spinning arms of snowflakes over a ground haze.
 * Damage pulses every {@link #DAMAGE_EVERY} ticks inside the radius.
 */
public class Blizzard implements TickingEffect {
    private static final int DURATION = 70;
    private static final int DAMAGE_EVERY = 12;
    private static final int FLAKES = 26;
    private static final int ARMS = 3;
    private static final double SPIN = 0.28;

    private final ServerLevel level;
    private final LivingEntity caster;
    private final Vec3 centre;
    private final double radius;
    private final float damage;
    private int age;

    // Per-column ground height cache.
    private final Map<Long, Double> groundByColumn = new HashMap<>();

    private double ground(double x, double z) {
        long column = (Math.floorDiv((long) Math.floor(x), 1) << 32)
                ^ Math.floorMod((long) Math.floor(z), 1L << 32);
        Double cached = groundByColumn.get(column);
        if (cached != null) return cached;
        double g = Bursts.groundNear(level, new Vec3(x, centre.f_82480_, z));
        groundByColumn.put(column, g);
        return g;
    }

    public Blizzard(ServerLevel level, LivingEntity caster, Vec3 centre, double radius, float damage) {
        this.level = level;
        this.caster = caster;
        this.centre = centre;
        this.radius = radius;
        this.damage = damage;
        Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_144205_, SoundSource.PLAYERS, 1.4f, 0.7f);
    }

    @Override
    public boolean tick() {
        age++;
        // Rises over the first ten ticks and fades over the last twelve. For example, age 5 gives
        // 0.5 × 1 = 0.5, and age 70 gives a fade of 0, which ends the effect before any target is
        // touched that tick.
        double rise = Math.min(1.0, age / 10.0);
        double fade = Math.min(1.0, (DURATION - age) / 12.0);
        double envelope = rise * fade;
        if (envelope <= 0) return true;

        double phase = age * SPIN;
        // Spinning arms, trailing behind their leading flake.
        for (int arm = 0; arm < ARMS; arm++) {
            double base = phase + arm * (Math.PI * 2 / ARMS);
            // Integer division gives 26 / 3 = 8 flakes per arm, so 24 flakes are drawn per tick.
            for (int k = 0; k < FLAKES / ARMS; k++) {
                double t = (double) k / (FLAKES / ARMS);
                // Later flakes on an arm lag up to 1.1 radians behind its leading flake, producing
                // the trailing curve.
                double angle = base - t * 1.1;
                // Flakes run from a quarter of the radius out to just under the full radius; with
                // radius 4 that is 1.0 up to 3.625.
                double r = radius * (0.25 + t * 0.75);
                double x = centre.f_82479_ + Math.cos(angle) * r;
                double z = centre.f_82481_ + Math.sin(angle) * r;
                // Each flake sits at a random height up to 2.6 above the ground found near its
                // column.
                double py = Bursts.groundNear(level, new Vec3(x, centre.f_82480_, z)) + level.f_46441_.m_188500_() * 2.6;
                // The velocity is tangent to the circle, moving 0.35 per tick in the direction of
                // the spin, with a slight downward drift.
                double vx = -Math.sin(angle) * 0.35;
                double vy = -0.04;
                double vz = Math.cos(angle) * 0.35;
                VfxDensity.send(level, ParticleTypes.f_175821_, x, py, z, 0, vx, vy, vz, 1.0);
            }
        }
        // Ground haze.
        for (int k = 0; k < 5; k++) {
            // The square root spreads haze points evenly by area over the disc instead of bunching
            // them at the centre.
            double r = radius * Math.sqrt(level.f_46441_.m_188500_());
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double x = centre.f_82479_ + Math.cos(a) * r;
            double z = centre.f_82481_ + Math.sin(a) * r;
            double hy = Bursts.groundNear(level, new Vec3(x, centre.f_82480_, z)) + 0.2;
            VfxDensity.send(level, ParticleTypes.f_123790_, x, hy, z, 2, 0.4, 0.3, 0.4, 0.01);
        }

        // Chill and slow every tick; damage on the pulse.
        for (LivingEntity target : Bursts.targets(level, caster, centre, radius)) {
            // Adds 40 to m_146891_() each tick, capped at m_146888_() + 6.
            target.m_146917_(Math.min(target.m_146891_() + 40, target.m_146888_() + 6));
            // A 25-tick slowness at amplifier 1, renewed every tick, so it lasts while the target
            // stays inside and runs out shortly after it leaves.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false, true));
            // Pulses land at ages 12, 24, 36, 48 and 60; the hit feedback plays only when m_6469_
            // reports the hit took effect.
            if (age % DAMAGE_EVERY == 0 && target.m_6469_(Bursts.damage(caster), SkillDamage.scaled(damage))) {
                VfxPoise.effectHit(target, caster, damage, "none", centre);
            }
        }
        // The ambient sound repeats at ages 18, 36 and 54, quieter and higher-pitched than the
        // opening one.
        if (age % 18 == 0) {
            Sfx.play(level, centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_144205_, SoundSource.PLAYERS, 0.7f, 1.3f);
        }
        return age >= DURATION;
    }
}
