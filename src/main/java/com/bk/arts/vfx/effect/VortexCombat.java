/*
 * Damages every target Bursts.targets finds within radius of the centre, skipping non-finite or
 * non-positive damage. Each target's invulnerability time is cleared first so repeated vortex
 * ticks land, and suckStrength goes twice to VfxPoise only on a successful hit.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.VfxPoise;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class VortexCombat {
    private VortexCombat() {}

    static void hit(ServerLevel level, LivingEntity caster, Vec3 centre, double radius, float damage, double suckStrength) {
        if (!Float.isFinite(damage) || damage <= 0f) return;
        DamageSource source = Bursts.damage(caster);
        for (LivingEntity target : Bursts.targets(level, caster, centre, radius)) {
            target.f_19802_ = 0;
            if (target.m_6469_(source, SkillDamage.scaled(damage))) VfxPoise.externalHit(target, caster, suckStrength, suckStrength);
        }
    }
}
