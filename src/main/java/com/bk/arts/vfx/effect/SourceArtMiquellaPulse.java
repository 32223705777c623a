/*
 * Fires a pulse every `every` ticks until duration runs out. Each pulse sends a
 * FlightPacket.vortex at the caster's current m_20182_ and calls SourceArtEffects.hit around that
 * point offset by (0, 1.5, 0). Returning false keeps the effect alive, and true ends it. Each
 * running call advances age by one.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtMiquellaPulse implements TickingEffect {
   int age;
   final int duration;
   final LivingEntity caster;
   final ServerLevel level;
   final boolean preview;
   final AnimationRelease.Token token;
   final int every;
   final FlightSpec visual;
   final Vec3 forward;
   final double radius;
   final float damage;
   final EffectCombatProfile profile;

   SourceArtMiquellaPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
      this.duration = duration;
      this.caster = caster;
      this.level = level;
      this.preview = preview;
      this.token = token;
      this.every = every;
      this.visual = visual;
      this.forward = forward;
      this.radius = radius;
      this.damage = damage;
      this.profile = profile;
   }

   public boolean tick() {
      // Preview skips the token check. Live runs stop once the token is cancelled, as well as on
      // the duration, m_6084_ or level checks.
      if (this.age < this.duration && this.caster.m_6084_() && this.caster.m_9236_() == this.level && (this.preview || !this.token.cancelled())) {
         // every must be non-zero for this modulo. With duration 7 and every 3, pulses land on
         // ages 0, 3 and 6.
         if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // The last pulse in that example gets min(3, 7 - 6) = 1 tick, so the vortex never
            // outlives the effect.
            int ticks = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, ticks, 3.0F, (float)this.radius, 0.1F, 16, 0.55F);
            // A new set each pulse lets the same target be hit once per pulse, rather than once
            // for the whole effect.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0D, 1.5D, 0.0D), this.radius, this.damage, this.profile, new HashSet(), false);
         }

         ++this.age;
         return false;
      } else {
         return true;
      }
   }
}
