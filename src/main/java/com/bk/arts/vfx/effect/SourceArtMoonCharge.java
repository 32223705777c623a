/*
 * Shows a charge effect until release, then explodes once. Before release, it sends a SOURCE_ART
 * FlightPacket from WeaponPathSample.chest along forward each time elapsed changes. At release it
 * calls SourceArtEffects.explode at the caster's m_20182_ shifted by the body-yaw ForwardArcAim
 * direction via m_82490_(0.8D). Preview counts ticks with age; live runs use the AnimationRelease
 * token for both elapsed ticks and readiness.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtMoonCharge implements TickingEffect {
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

   SourceArtMoonCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
      this.caster = caster;
      this.level = level;
      this.preview = preview;
      this.token = token;
      this.duration = duration;
      this.visual = visual;
      this.damage = damage;
      this.profile = profile;
      this.forward = forward;
      // Starting at -1 guarantees a packet on the first call, since elapsed is never -1.
      this.last = -1;
   }

   public boolean tick() {
      if (this.caster.m_6084_() && this.caster.m_9236_() == this.level && (this.preview || !this.token.cancelled())) {
         // The preview post-increment makes elapsed start at 0. On the live path age is left
         // alone.
         int elapsed = this.preview ? this.age++ : this.token.elapsedTicks();
         // With preview and duration 1, the first call sends a packet and the second explodes.
         if (this.preview ? elapsed >= this.duration : this.token.ready(this.duration)) {
            SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0F, false).m_82490_(0.8D)), this.visual, this.damage, this.profile);
            return true;
         } else {
            // Only a change in elapsed triggers a packet, so token ticks that repeat do not resend
            // it.
            if (elapsed != this.last) {
               this.last = elapsed;
               FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0F));
            }

            return false;
         }
      } else {
         // A cancelled token or a failed caster check ends the effect silently, with no explosion.
         return true;
      }
   }
}
