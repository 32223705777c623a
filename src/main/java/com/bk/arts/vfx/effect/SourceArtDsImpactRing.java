/*
 * A growing ground ring that calls SourceArtEffects.hit at the fixed ground point each tick for
 * life ticks, with a radius that grows with age. It uses the longer hit overload, passing -1.0 and
 * a flag read from the configuration row. The single hits set is reused on every call.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtDsImpactRing implements TickingEffect {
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
    /** Effect configuration row; read for the "preserveMotion" flag. */
    final JsonObject row;
    int age;

    SourceArtDsImpactRing(int life, LivingEntity caster, ServerLevel level, double spread, double radius, double initial, Vec3 ground, float damage, EffectCombatProfile profile, Set<UUID> hits, JsonObject row) {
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
        this.row = row;
    }

    @Override
    public boolean tick() {
        // All three conditions must hold to hit. A dead caster, a level change or an exhausted
        // life skips straight to returning true.
        if (this.age < this.life && this.caster.m_6084_() && this.caster.m_9236_() == this.level) {
            // Example: with initial 0.5, radius 3 and spread 5, age 0 gives 0.5, age 2 gives 1.5,
            // and age 5 onward gives 3 because the ratio stops at 1. A spread of zero or less uses
            // radius immediately.
            double size = this.spread <= 0.0 ? this.radius
                    : this.initial + (this.radius - this.initial) * Math.min(1.0, this.age / this.spread);
            // Without a "preserveMotion" key the flag is false. The key is checked first so get is
            // not called on an absent entry.
            SourceArtEffects.hit(this.level, this.caster, this.ground, size, this.damage, this.profile, this.hits, false, -1.0, this.row.has("preserveMotion") && this.row.get("preserveMotion").getAsBoolean());
            ++this.age;
            // Ends on the call that performs the last hit, so life 2 yields exactly two hits.
            return this.age >= this.life;
        }
        return true;
    }
}
