/*
 * A lingering damage zone that also reports itself as an upcoming threat. For up to `ticks` calls,
 * tick runs SourceArtEffects.hit at center(), sharing one hit set across calls. threats lets other
 * code ask, for one victim UUID, whether this zone can still strike it and for how long. With
 * follow set, the zone moves with the caster and obeys the token. Otherwise it stays at the fixed
 * point `at` and ignores the token.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarNoImpulseZone implements SourceArtEffects.ThreatSource {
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
    * The same set is passed to SourceArtEffects.hit on every tick and checked in threats. A victim
    * already in it is never reported as a threat.
    */
   final Set<UUID> hit;
   final boolean physical;

   SourceArtHoarNoImpulseZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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
      // In follow mode this is recomputed on every call. It takes the caster's m_20182_, adds the
      // body-yaw direction scaled through m_82490_(0.5D), then applies m_82520_(0, 1, 0).
      return this.follow ? this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0F, false).m_82490_(0.5D)).m_82520_(0.0D, 1.0D, 0.0D) : this.at;
   }

   public boolean tick() {
      // age is incremented before the comparison, so with ticks 3 the hit runs on ages 0, 1 and 2,
      // and the fourth call returns true. age is bumped even on calls that fail the other checks.
      if (this.age++ < this.ticks && this.caster.m_6084_() && this.caster.m_9236_() == this.level && (!this.follow || !this.token.cancelled())) {
         SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
         return false;
      } else {
         return true;
      }
   }

   public void threats(List<SourceArtEffects.Threat> result, ServerLevel world, AABB area, UUID victim) {
      // Zones in another world, with damage of zero or less, or with no profile add nothing to
      // result.
      if (world == this.level && !(this.damage <= 0.0F) && this.profile != null) {
         if (this.age < this.ticks && this.caster.m_6084_() && this.caster.m_9236_() == this.level && !this.hit.contains(victim)) {
            // Only follow zones are tied to the token here. This check uses cancelledSnapshot,
            // while tick uses cancelled.
            if (this.follow && this.token.cancelledSnapshot()) {
               return;
            }

            // The remaining time is ticks - age, so ticks 5 after two tick calls reports 3. The
            // label is "waterfowl" for physical zones and "contact" otherwise.
            SourceArtEffects.threat(result, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
         }

      }
   }
}
