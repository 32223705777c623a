/*
 * A damage zone that ticks for a set number of calls and can be queried as a pending threat. Each
 * tick calls SourceArtEffects.hit at center() with a hit set shared across calls. threats adds an
 * entry for a victim that is not yet in that set. When follow is true, the zone tracks the
 * caster's facing and stops on token cancellation; otherwise it sits at `at` regardless of the
 * token.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtMiquellaZone implements SourceArtEffects.ThreatSource {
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
    * The set is shared between tick, which passes it to SourceArtEffects.hit, and threats, which
    * skips any victim it contains.
    */
   final Set<UUID> hit;
   final boolean physical;

   SourceArtMiquellaZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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
      // Follow mode rebuilds the point on every call from m_20182_ plus the body-yaw direction via
      // m_82490_(0.5D), then applies m_82520_(0, 1, 0). Fixed zones return at unchanged.
      return this.follow ? this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0F, false).m_82490_(0.5D)).m_82520_(0.0D, 1.0D, 0.0D) : this.at;
   }

   public boolean tick() {
      // The post-increment means ticks 2 yields hits on ages 0 and 1, and the third call returns
      // true. age also grows on calls that fail the other checks.
      if (this.age++ < this.ticks && this.caster.m_6084_() && this.caster.m_9236_() == this.level && (!this.follow || !this.token.cancelled())) {
         SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
         return false;
      } else {
         return true;
      }
   }

   public void threats(List<SourceArtEffects.Threat> result, ServerLevel world, AABB area, UUID victim) {
      // A zone in another world, with damage at or below zero, or with no profile reports nothing.
      if (world == this.level && !(this.damage <= 0.0F) && this.profile != null) {
         if (this.age < this.ticks && this.caster.m_6084_() && this.caster.m_9236_() == this.level && !this.hit.contains(victim)) {
            // threats checks cancelledSnapshot, while tick checks cancelled, and only when follow
            // is set.
            if (this.follow && this.token.cancelledSnapshot()) {
               return;
            }

            // The remaining time passed is ticks - age, so ticks 4 after one call gives 3. The
            // label is "waterfowl" when physical and "contact" otherwise.
            SourceArtEffects.threat(result, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
         }

      }
   }
}
