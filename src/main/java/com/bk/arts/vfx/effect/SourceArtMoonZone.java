/*
 * A persistent damage zone that can also report the danger it poses to a given victim. tick calls
 * SourceArtEffects.hit at center() with one hit set shared over up to `ticks` calls. threats adds
 * a Threat to result while the zone can still reach that victim. A follow zone tracks the caster
 * and ends when the token is cancelled, while a fixed zone uses `at` and never consults the token.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtMoonZone implements SourceArtEffects.ThreatSource {
   int age;
   final boolean follow;
   final LivingEntity caster;
   final Vec3 at;
   final int ticks;
   final ServerLevel level;
   final AnimationRelease.Token token;
   final double radius;
   final float damage;
   final EffectCombatProfile profile;
   /**
    * The set is written through SourceArtEffects.hit during tick and read in threats, so a victim
    * who has already been struck drops out of threat reports.
    */
   final Set<UUID> hit;
   final boolean physical;

   SourceArtMoonZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
      this.follow = follow;
      this.caster = caster;
      this.at = at;
      this.ticks = ticks;
      this.level = level;
      this.token = token;
      this.radius = radius;
      this.damage = damage;
      this.profile = profile;
      this.hit = hit;
      this.physical = physical;
   }

   private Vec3 center() {
      // Follow mode recomputes the point each call from m_20182_ plus the body-yaw direction via
      // m_82490_(0.5D), then applies m_82520_(0, 1, 0).
      return this.follow ? this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0F, false).m_82490_(0.5D)).m_82520_(0.0D, 1.0D, 0.0D) : this.at;
   }

   public boolean tick() {
      // age is incremented before the comparison: ticks 3 gives hits at ages 0, 1 and 2, and then
      // true. age still increases on a failing call.
      if (this.age++ < this.ticks && this.caster.m_6084_() && this.caster.m_9236_() == this.level && (!this.follow || !this.token.cancelled())) {
         SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
         return false;
      } else {
         return true;
      }
   }

   public void threats(List<SourceArtEffects.Threat> result, ServerLevel world, AABB area, UUID victim) {
      // Nothing is reported for another world, damage of zero or less, or a null profile.
      if (world == this.level && !(this.damage <= 0.0F) && this.profile != null) {
         if (this.age < this.ticks && this.caster.m_6084_() && this.caster.m_9236_() == this.level && !this.hit.contains(victim)) {
            // A follow zone whose token cancelledSnapshot is true reports no threat, even if tick
            // has not yet ended it.
            if (this.follow && this.token.cancelledSnapshot()) {
               return;
            }

            // The remaining time is ticks - age, so ticks 6 after two calls reports 4. The label
            // is "waterfowl" when physical and "contact" otherwise.
            SourceArtEffects.threat(result, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
         }

      }
   }
}
