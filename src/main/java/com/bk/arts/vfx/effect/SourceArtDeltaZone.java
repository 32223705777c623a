/*
 * A damage zone that lasts ticks calls, calling SourceArtEffects.hit each tick at a center that
 * follows the caster or stays at the fixed point at. It also serves as a ThreatSource: threats
 * passes SourceArtEffects.threat the zone's center, radius and remaining ticks for one shield
 * owner. tick and threats share the hit set.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtDeltaZone implements SourceArtEffects.ThreatSource {
    final LivingEntity caster;
    final Vec3 at;
    final int ticks;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final double radius;
    final float damage;
    final EffectCombatProfile profile;
    /**
     * Caller-supplied set passed to every hit call. An owner already inside it gets no threat
     * report.
     */
    final Set<UUID> hit;
    /** Whether the hit area moves with the caster. */
    final boolean follow;
    final boolean physical;
    int age;

    SourceArtDeltaZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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
        return this.follow ? this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.5)).m_82520_(0.0, 1.0, 0.0) : this.at;
    }

    @Override
    public boolean tick() {
        // Compares age before incrementing. With ticks 4, four calls hit and the fifth ends the
        // zone. The token is checked only when the zone follows the caster.
        if (this.age++ >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.follow && this.token.cancelled()) {
            return true;
        }
        // center() is recomputed every call, so a following zone tracks the caster's body yaw each
        // tick.
        SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
        return false;
    }

    @Override
    public void threats(List<SourceArtEffects.Threat> out, ServerLevel level, AABB area, UUID shieldOwnerId) {
        // No report for a foreign level, damage of zero or less, a null profile, an expired zone,
        // an absent caster, an owner already in hit, or a cancelled following zone as seen by
        // cancelledSnapshot.
        if (level != this.level || this.damage <= 0.0f || this.profile == null || this.age >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.hit.contains(shieldOwnerId) || this.follow && this.token.cancelledSnapshot()) {
            return;
        }
        // Remaining ticks is ticks minus age; with ticks 4 and age 1 that gives 3. Physical zones
        // use "waterfowl" and others "contact".
        SourceArtEffects.threat(out, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
    }
}
