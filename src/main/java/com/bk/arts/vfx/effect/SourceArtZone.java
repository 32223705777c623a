/*
 * A lingering damage zone that calls SourceArtEffects.hit once per tick for a fixed number of
 * ticks. It is centered either on a point that moves with the caster (follow) or on the fixed
 * point at. As a ThreatSource, it also reports its pending danger for a given victim through
 * SourceArtEffects.threat while it is still live. Both paths share the hit set: every hit call
 * receives it, and threats consults it.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtZone implements SourceArtEffects.ThreatSource {
    int age;
    final LivingEntity caster;

    /**
     * Raw set supplied by the caller and passed unchanged to each hit call. threats skips any
     * victim whose UUID it already contains.
     */
    final Set<UUID> hit;

    final AnimationRelease.Token token;

    final ServerLevel level;

    final Vec3 at;
    final double radius;
    final EffectCombatProfile profile;
    final float damage;
    final int ticks;
    final boolean follow;
    final boolean physical;

    SourceArtZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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

    /** Follows the caster's chest in front of the body when following, otherwise stays at the fixed point. */
    private Vec3 center() {
        return this.follow ? this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.5)).m_82520_(0.0, 1.0, 0.0) : this.at;
    }

    @Override
    public boolean tick() {
        // The post-increment compares age before raising it. With ticks 3, the first three calls
        // hit and the fourth returns true. Token cancellation only matters for a following zone.
        if (this.age++ >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.follow && this.token.cancelled()) {
            return true;
        }
        SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
        return false;
    }

    @Override
    public void threats(List<SourceArtEffects.Threat> out, ServerLevel world, AABB area, UUID victim) {
        // Reports nothing in these cases: another level, damage of zero or less, a null profile,
        // an expired zone, a gone caster, a victim already in hit, or a following zone whose
        // cancelledSnapshot is set.
        if (world != this.level || this.damage <= 0.0f || this.profile == null || this.age >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.hit.contains(victim) || this.follow && this.token.cancelledSnapshot()) {
            return;
        }
        // The remaining window is ticks minus age; with ticks 3, after one tick it is 2. Physical
        // zones pass the label "waterfowl" and the others pass "contact".
        SourceArtEffects.threat(out, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
    }
}
