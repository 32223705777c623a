/*
 * Hits around a fixed ground point once per tick for life ticks. Its radius widens linearly from
 * initial to radius over the first spread ticks, then holds. One hit set is shared by every tick.
 */
package com.bk.arts.vfx.effect;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtGravityRing
implements TickingEffect {
    final int life;
    final LivingEntity caster;
    final ServerLevel level;
    /**
     * Number of ticks the growth takes; zero or below means the full radius from the first tick.
     */
    final double spread;
    final double radius;
    final double initial;
    final Vec3 ground;
    final float damage;
    final EffectCombatProfile profile;
    final Set<UUID> hits;
    int age;

    SourceArtGravityRing(int life, LivingEntity caster, ServerLevel level, double spread, double radius, double initial, Vec3 ground, float damage, EffectCombatProfile profile, Set<UUID> hits) {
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
        if (this.age >= this.life || !this.caster.m_6084_() || this.caster.m_9236_() != this.level) return true;
        // The division is in doubles. With initial 1, radius 5 and spread 4, ages 0, 2 and 4 give
        // 1, 3 and 5, and the min keeps later ages at 5. The spread check also keeps a zero spread
        // from being divided by.
        double current = this.spread <= 0.0 ? this.radius : this.initial + (this.radius - this.initial) * Math.min(1.0, this.age / this.spread);
        SourceArtEffects.hit(this.level, this.caster, this.ground, current, this.damage, this.profile, this.hits, false);
        ++this.age;
        // Returns true on the call that brings age to life, so life 4 gives exactly four hits. A
        // life of zero or less stops on the first call with no hit.
        return this.age >= this.life;
    }
}
