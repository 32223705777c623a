/*
 * A timed damage area that calls SourceArtEffects.hit every tick until ticks calls have run. Its
 * center either moves with the caster, 0.5 along the body-yaw direction and raised 1.0, or stays
 * at at. Through threats, it tells SourceArtEffects.threat about the danger it still poses to one
 * shield owner. The same hit set is used by tick and consulted by threats.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtBlinkZone implements SourceArtEffects.ThreatSource {
    final LivingEntity caster;
    final Vec3 at;
    final int ticks;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final double radius;
    final float damage;
    final EffectCombatProfile profile;
    /**
     * Supplied by the caller and handed to every hit call. threats treats membership as already
     * struck and reports nothing for that UUID.
     */
    final Set<UUID> hit;
    /** Whether the hit area moves with the caster. */
    final boolean follow;
    final boolean physical;
    int age;

    SourceArtBlinkZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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
        // Since age is raised after the comparison, ticks 2 gives hits on the first two calls and
        // ends on the third. A fixed-point area ignores the token.
        if (this.age++ >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.follow && this.token.cancelled()) {
            return true;
        }
        SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
        return false;
    }

    @Override
    public void threats(List<SourceArtEffects.Threat> out, ServerLevel level, AABB area, UUID shieldOwnerId) {
        // Skipped for a different level, damage of zero or less, a null profile, an elapsed area,
        // an absent caster, an owner already in hit, or a following area whose cancelledSnapshot
        // is set.
        if (level != this.level || this.damage <= 0.0f || this.profile == null || this.age >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.hit.contains(shieldOwnerId) || this.follow && this.token.cancelledSnapshot()) {
            return;
        }
        // The time left is ticks minus age; with ticks 5 and age 2 that is 3. The label is
        // "waterfowl" for physical areas and "contact" otherwise.
        SourceArtEffects.threat(out, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
    }
}
