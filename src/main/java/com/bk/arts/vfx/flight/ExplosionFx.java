/*
 * Server side of an explosion: one landing-burst packet carrying the explosion's size class, and
 * one blast of damage. burst takes the size class and its radius; burstRadius takes any radius and
 * draws the size class whose radius is nearest, scaled to fit. The blast strikes every target
 * Bursts.targets finds round the point just above the ground (caster and allies excluded) once,
 * and hands each target that took the damage to onHit.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.vfx.effect.Bursts;
import com.bk.arts.vfx.effect.ExplosionSize;
import com.bk.arts.vfx.effect.SkillDamage;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ExplosionFx {
    private ExplosionFx() {}

    public static void burst(ServerLevel level, LivingEntity caster, FlightSpec spec, Vec3 at, Vec3 normal,
                             ExplosionSize size, float damage, Consumer<LivingEntity> onHit) {
        FlightPacket.explosion(level, spec, at, normal, size);
        blast(level, caster, at, normal, size.radius(), damage, onHit);
    }

    public static void burstRadius(ServerLevel level, LivingEntity caster, FlightSpec spec, Vec3 at, Vec3 normal,
                                   double radius, float damage, Consumer<LivingEntity> onHit) {
        ExplosionSize nearest = ExplosionSize.values()[0];
        for (ExplosionSize size : ExplosionSize.values()) {
            if (Math.abs(size.radius() - radius) < Math.abs(nearest.radius() - radius)) nearest = size;
        }
        FlightPacket.explosion(level, spec, at, normal, nearest, (float) (radius / nearest.radius()));
        blast(level, caster, at, normal, radius, damage, onHit);
    }

    private static void blast(ServerLevel level, LivingEntity caster, Vec3 at, Vec3 normal, double radius,
                              float damage, Consumer<LivingEntity> onHit) {
        if (!Float.isFinite(damage) || damage <= 0f || radius <= 0) return;
        Vec3 centre = at.m_82549_(normal.m_82490_(0.6));
        for (LivingEntity target : Bursts.targets(level, caster, centre, radius)) {
            if (target.m_6469_(Bursts.damage(caster), SkillDamage.scaled(damage)) && onHit != null) {
                onHit.accept(target);
            }
        }
    }
}
