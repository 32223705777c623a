/*
 * Deals area damage at a fixed ground point for up to life ticks. The size grows from initial to
 * radius across spread ticks. Every tick calls SourceArtEffects.hit with the same hits set, so
 * earlier targets stay recorded across the whole effect.
 */
package com.bk.arts.vfx.effect;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtMoonRing implements TickingEffect {
   int age;
   final int life;
   final LivingEntity caster;
   final ServerLevel level;
   final double spread;
   final double radius;
   final double initial;
   final Vec3 ground;
   final float damage;
   final EffectCombatProfile profile;
   final Set<UUID> hits;

   SourceArtMoonRing(int life, LivingEntity caster, ServerLevel level, double spread, double radius, double initial, Vec3 ground, float damage, EffectCombatProfile profile, Set<UUID> hits) {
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

   public boolean tick() {
      if (this.age < this.life && this.caster.m_6084_() && this.caster.m_9236_() == this.level) {
         // With initial 2, radius 6 and spread 2, the sizes are 2, 4, 6, 6. A spread of zero or
         // less uses radius from the start and never divides.
         double size = this.spread <= 0.0D ? this.radius : this.initial + (this.radius - this.initial) * Math.min(1.0D, this.age / this.spread);
         SourceArtEffects.hit(this.level, this.caster, this.ground, size, this.damage, this.profile, this.hits, false);
         ++this.age;
         // The effect finishes on the same call that performs the last hit. For life 1, a single
         // call hits and returns true.
         return this.age >= this.life;
      } else {
         return true;
      }
   }
}
