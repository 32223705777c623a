/*
 * Charges an art until a release point, then detonates once. While waiting, it sends a SOURCE_ART
 * FlightPacket from WeaponPathSample.chest along forward. At release it calls
 * SourceArtEffects.explode at the caster's m_20182_ shifted by the body-yaw ForwardArcAim
 * direction scaled through m_82490_(0.8D). In preview it counts its own age; otherwise the
 * AnimationRelease token supplies elapsed ticks and decides readiness.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarNoImpulseCharge implements TickingEffect {
   int age;
   int last;
   final LivingEntity caster;
   final ServerLevel level;
   final boolean preview;
   final AnimationRelease.Token token;
   final int duration;
   final FlightSpec visual;
   final float damage;
   final EffectCombatProfile profile;
   final Vec3 forward;

   SourceArtHoarNoImpulseCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
      this.caster = caster;
      this.level = level;
      this.preview = preview;
      this.token = token;
      this.duration = duration;
      this.visual = visual;
      this.damage = damage;
      this.profile = profile;
      this.forward = forward;
      // last starts at -1 so the first call, whose elapsed is 0 or more, always sends a packet.
      this.last = -1;
   }

   public boolean tick() {
      if (this.caster.m_6084_() && this.caster.m_9236_() == this.level && (this.preview || !this.token.cancelled())) {
         // Preview uses a post-increment, so elapsed is 0 on the first call. The token path reads
         // elapsed ticks without touching age.
         int elapsed = this.preview ? this.age++ : this.token.elapsedTicks();
         // With duration 3 in preview, calls with elapsed 0, 1 and 2 only send packets, and the
         // fourth call explodes. The live path leaves the decision to token.ready(duration).
         if (this.preview ? elapsed >= this.duration : this.token.ready(this.duration)) {
            SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0F, false).m_82490_(0.8D)), this.visual, this.damage, this.profile);
            return true;
         } else {
            // Sends at most one packet per distinct elapsed value, so a token that reports the
            // same tick twice does not send a duplicate visual.
            if (elapsed != this.last) {
               this.last = elapsed;
               FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0F));
            }

            return false;
         }
      } else {
         // A cancelled token, or a caster failing the m_6084_ or level check, ends the effect with
         // no explosion.
         return true;
      }
   }
}
