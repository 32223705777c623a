/*
 * Sends a vortex and applies area damage every `every` ticks for duration ticks. Each pulse
 * centres the vortex on the caster's m_20182_ and calls SourceArtEffects.hit at that point offset
 * by (0, 1.5, 0). tick returns false while the effect runs and true when it ends. Each running
 * call advances age by one.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtMoonPulse implements TickingEffect {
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

   SourceArtMoonPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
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
      // The token is checked only outside preview. Duration, m_6084_ and the level check apply in
      // both modes.
      if (this.age < this.duration && this.caster.m_6084_() && this.caster.m_9236_() == this.level && (this.preview || !this.token.cancelled())) {
         // The modulo needs a non-zero every. With duration 5 and every 2, pulses fire at ages 0,
         // 2 and 4.
         if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // In that example, the pulse at age 4 gets min(2, 1) = 1 tick, so the visual ends with
            // the effect.
            int ticks = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, ticks, 3.0F, (float)this.radius, 0.1F, 16, 0.55F);
            // A fresh set per pulse means repeated pulses can hit the same target again.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0D, 1.5D, 0.0D), this.radius, this.damage, this.profile, new HashSet(), false);
         }

         ++this.age;
         return false;
      } else {
         return true;
      }
   }
}
