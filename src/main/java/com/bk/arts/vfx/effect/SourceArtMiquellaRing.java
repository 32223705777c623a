/*
 * Deals growing area damage anchored at ground for up to life ticks. Each tick it calls
 * SourceArtEffects.hit with a size that moves from initial toward radius over spread ticks. The
 * same hits set is shared across ticks, so each target is tracked once for the whole effect. The
 * row's preserveMotion flag is read every tick and passed to the hit call along with -1.0D.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtMiquellaRing implements TickingEffect {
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
   final JsonObject row;

   SourceArtMiquellaRing(int life, LivingEntity caster, ServerLevel level, double spread, double radius, double initial, Vec3 ground, float damage, EffectCombatProfile profile, Set<UUID> hits, JsonObject row) {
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

   public boolean tick() {
      if (this.age < this.life && this.caster.m_6084_() && this.caster.m_9236_() == this.level) {
         // The size is interpolated linearly and capped at radius. With initial 1, radius 5 and
         // spread 4, the sizes run 1, 2, 3, 4, 5, 5. A spread of zero or less skips growth and
         // avoids the division.
         double size = this.spread <= 0.0D ? this.radius : this.initial + (this.radius - this.initial) * Math.min(1.0D, this.age / this.spread);
         // has() guards get(), so a missing preserveMotion key counts as false instead of
         // throwing.
         SourceArtEffects.hit(this.level, this.caster, this.ground, size, this.damage, this.profile, this.hits, false, -1.0D, this.row.has("preserveMotion") && this.row.get("preserveMotion").getAsBoolean());
         ++this.age;
         // For life 3, the third call both hits and returns true, so no extra call is needed to
         // finish.
         return this.age >= this.life;
      } else {
         return true;
      }
   }
}
