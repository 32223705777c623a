/*
 * Damages around a fixed ground point every tick for life ticks. The radius grows linearly from
 * initial to radius over the first spread ticks and then stays at radius. All ticks share one hit
 * set.
 */
package com.bk.arts.vfx.effect;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarRing
implements TickingEffect {
    final int life;
    final LivingEntity caster;
    final ServerLevel level;
    /**
     * Length of the growth in ticks; a value of zero or less skips growth and uses radius at once.
     */
    final double spread;
    final double radius;
    final double initial;
    final Vec3 ground;
    final float damage;
    final EffectCombatProfile profile;
    final Set<UUID> hits;
    int age;

    SourceArtHoarRing(int life, LivingEntity caster, ServerLevel level, double spread, double radius, double initial, Vec3 ground, float damage, EffectCombatProfile profile, Set<UUID> hits) {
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
        // Computed in doubles. With initial 2, radius 6 and spread 4, ages 0, 1 and 4 give 2, 3
        // and 6, and the min caps later ages at 6. The spread check also prevents division by
        // zero.
        double current = this.spread <= 0.0 ? this.radius : this.initial + (this.radius - this.initial) * Math.min(1.0, this.age / this.spread);
        SourceArtEffects.hit(this.level, this.caster, this.ground, current, this.damage, this.profile, this.hits, false);
        ++this.age;
        // True is returned on the call that makes age equal life, so life 3 means three hits. Zero
        // or negative life stops immediately without a hit.
        return this.age >= this.life;
    }
}
