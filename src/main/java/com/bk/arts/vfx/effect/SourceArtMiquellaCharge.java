/*
 * Holds a charge visual until release, then explodes once. Before release, it sends a SOURCE_ART
 * FlightPacket from WeaponPathSample.chest along forward, at most once per elapsed tick. At
 * release it calls SourceArtEffects.explode at the caster's m_20182_ shifted by the body-yaw
 * ForwardArcAim direction via m_82490_(0.8D). Preview runs time themselves with age, and live runs
 * read elapsed ticks and readiness from the AnimationRelease token.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtMiquellaCharge implements TickingEffect {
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

   SourceArtMiquellaCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
      this.caster = caster;
      this.level = level;
      this.preview = preview;
      this.token = token;
      this.duration = duration;
      this.visual = visual;
      this.damage = damage;
      this.profile = profile;
      this.forward = forward;
      // -1 cannot equal any elapsed count, so the first call always sends the charge packet.
      this.last = -1;
   }

   public boolean tick() {
      if (this.caster.m_6084_() && this.caster.m_9236_() == this.level && (this.preview || !this.token.cancelled())) {
         // In preview, age is post-incremented, giving elapsed 0, 1, 2, and so on. On the live
         // path age stays at 0 and the token's count is used.
         int elapsed = this.preview ? this.age++ : this.token.elapsedTicks();
         // With preview and duration 2, the calls send packets at elapsed 0 and 1, and the third
         // call explodes.
         if (this.preview ? elapsed >= this.duration : this.token.ready(this.duration)) {
            SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0F, false).m_82490_(0.8D)), this.visual, this.damage, this.profile);
            return true;
         } else {
            // Repeated elapsed values from the token, for example two calls within one of its
            // ticks, do not resend the packet.
            if (elapsed != this.last) {
               this.last = elapsed;
               FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0F));
            }

            return false;
         }
      } else {
         // Leaving through this branch ends the effect without exploding.
         return true;
      }
   }
}
