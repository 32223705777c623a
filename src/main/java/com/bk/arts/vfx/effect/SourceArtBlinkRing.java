/*
 * An expanding ground ring. Each tick it calls SourceArtEffects.hit at the fixed ground point with
 * a radius that grows with age. It stops after life ticks, or earlier if the caster is gone or has
 * changed level. The same hits set goes to every call, so whatever hit records there lasts for the
 * ring's whole life.
 */
package com.bk.arts.vfx.effect;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtBlinkRing implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final int life;
    final double spread;
    final double radius;
    final double initial;
    final Vec3 ground;
    final float damage;
    final EffectCombatProfile profile;
    final Set<UUID> hits;
    int age;

    SourceArtBlinkRing(int life, LivingEntity caster,
                               ServerLevel level, double spread,
                               double radius, double initial,
                               Vec3 ground, float damage,
                               EffectCombatProfile profile,
                               Set<UUID> hits) {
        this.life = life;
        this.caster = caster;
        this.level = level;
        this.spread = spread;
        this.radius = radius;
        this.initial = initial;
        this.ground = ground;
        this.damage = damage;
        this.profile = profile;
        this.hits = hits;
    }

    @Override
    public boolean tick() {
        // No token here: only life, caster.m_6084_() and the caster's level can end the ring.
        if (this.age >= this.life || !this.caster.m_6084_() || this.caster.m_9236_() != this.level) {
            return true;
        }
        // Grows from the initial radius to the full radius over the spread ticks.
        double size = this.spread <= 0.0 ? this.radius
                : this.initial + (this.radius - this.initial) * Math.min(1.0, this.age / this.spread);
        // With initial 1, radius 4 and spread 2, the size is 1 at age 0, then 2.5, then 4 from age
        // 2 on, because the ratio is clamped to 1. A spread of zero or less uses the full radius
        // at once.
        SourceArtEffects.hit(this.level, this.caster, this.ground, size, this.damage, this.profile, this.hits, false);
        this.age++;
        // Checking after the increment ends the ring on the same call as its last hit, so life 3
        // gives exactly three hits.
        return this.age >= this.life;
    }
}
