/*
 * Fires a repeating pulse for a fixed number of ticks. Every `every` ticks, it sends a vortex
 * visual through FlightPacket.vortex at the caster's m_20182_ position. In the same step it calls
 * SourceArtEffects.hit around that point offset by (0, 1.5, 0). tick returns false while the
 * effect is running and true once it should be dropped. age advances by one on each running call.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarNoImpulsePulse implements TickingEffect {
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

   SourceArtHoarNoImpulsePulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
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
      // The effect ends when age reaches duration, when m_6084_ fails, or when m_9236_ no longer
      // returns this.level. Outside preview it also ends once the token is cancelled; preview runs
      // ignore the token.
      if (this.age < this.duration && this.caster.m_6084_() && this.caster.m_9236_() == this.level && (this.preview || !this.token.cancelled())) {
         // Pulses fall on ages 0, every, 2*every, and so on. For duration 10 and every 4, they
         // fire at ages 0, 4 and 8. every must be non-zero or the modulo throws.
         if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // Clamps the vortex lifetime to the ticks that remain. In the example above, the pulse
            // at age 8 gets 2 ticks instead of 4.
            int ticks = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, ticks, 3.0F, (float)this.radius, 0.1F, 16, 0.55F);
            // A fresh HashSet per pulse means a target struck by one pulse can be struck again by
            // the next.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0D, 1.5D, 0.0D), this.radius, this.damage, this.profile, new HashSet(), false);
         }

         ++this.age;
         return false;
      } else {
         return true;
      }
   }
}
