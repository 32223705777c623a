/*
 * Keeps a damage sphere alive for a fixed number of ticks and exposes it to threat queries while
 * it lasts. tick applies a hit on each call, centred either on a fixed point or on a spot that
 * moves with the caster. threats reports that same sphere and its remaining ticks for one queried
 * target. Both read the shared age and hit set, so a target whose id is in the set is no longer
 * reported.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtDsImpactZone
implements SourceArtEffects.ThreatSource {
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
     * The same set is passed to every hit call and read by threats, so whatever it holds persists
     * across ticks.
     */
    final Set<UUID> hit;
    final boolean physical;
    int age;

    SourceArtDsImpactZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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

    /**
     * With follow off the centre is the fixed point at. With it on, the centre is 0.5 ahead of the
     * caster's feet along the flat body-yaw direction and 1.0 up, recomputed on every call.
     */
    private Vec3 center() {
        if (!this.follow) return this.at;
        Vec3 view = ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false);
        return this.caster.m_20182_().m_82549_(view.m_82490_(0.5)).m_82520_(0.0, 1.0, 0.0);
    }

    @Override
    public boolean tick() {
        // Age is compared before it increments, so ticks 3 gives hits on calls one to three and a
        // stop on the fourth. A dead caster or a change of level also stops it.
        if (this.age++ >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level) return true;
        // Only a following sphere listens to the token; a fixed one runs out its ticks regardless.
        if (this.follow && this.token.cancelled()) {
            return true;
        }
        SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
        return false;
    }

    @Override
    public void threats(List<SourceArtEffects.Threat> result, ServerLevel world, AABB area, UUID id) {
        // Nothing is reported when any of these holds: another level, damage of zero or less, a
        // null profile, an expired sphere, a gone caster, or a target already in the hit set.
        if (world != this.level || this.damage <= 0.0f || this.profile == null || this.age >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.hit.contains(id)) return;
        if (this.follow && this.token.cancelledSnapshot()) {
            return;
        }
        // The label depends on physical, and the remaining time is ticks minus age. With ticks 5,
        // after two tick calls this reports 3.
        SourceArtEffects.threat(result, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
    }
}
