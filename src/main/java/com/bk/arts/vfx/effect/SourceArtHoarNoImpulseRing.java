/*
 * Hits around a fixed ground point on each tick for life ticks. Its radius grows linearly from
 * initial up to radius across spread ticks and then holds. A single hit set is shared by all
 * ticks.
 */
package com.bk.arts.vfx.effect;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarNoImpulseRing
implements TickingEffect {
    final int life;
    final LivingEntity caster;
    final ServerLevel level;
    /**
     * Growth time in ticks; zero or below applies the full radius from the start.
     */
    final double spread;
    final double radius;
    final double initial;
    final Vec3 ground;
    final float damage;
    final EffectCombatProfile profile;
    final Set<UUID> hits;
    int age;

    SourceArtHoarNoImpulseRing(int life, LivingEntity caster, ServerLevel level, double spread, double radius, double initial, Vec3 ground, float damage, EffectCombatProfile profile, Set<UUID> hits) {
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
        // Double division. With initial 0, radius 4 and spread 2, ages 0, 1 and 2 give 0, 2 and 4,
        // and the min holds 4 afterwards. The spread guard keeps a zero divisor out.
        double current = this.spread <= 0.0 ? this.radius : this.initial + (this.radius - this.initial) * Math.min(1.0, this.age / this.spread);
        SourceArtEffects.hit(this.level, this.caster, this.ground, current, this.damage, this.profile, this.hits, false);
        ++this.age;
        // Finishes on the call that raises age to life, so life 2 gives two hits. Life at or below
        // zero finishes at once with none.
        return this.age >= this.life;
    }
}
