/*
 * Holds a damage sphere for a fixed number of ticks and reports it to threat queries while active.
 * tick hits once per call, at a fixed point or at a spot tracking the caster. threats describes
 * the same sphere with its remaining ticks for one target id. Age and the hit set are shared
 * between the two, so ids already in the set are no longer reported.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtGravityZone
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
     * One set handed to every hit call and consulted by threats, so its contents last across
     * ticks.
     */
    final Set<UUID> hit;
    final boolean physical;
    int age;

    SourceArtGravityZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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
     * A non-following sphere uses at unchanged. A following one is recomputed each call as 0.5
     * ahead of the caster's feet along the level body-yaw direction, lifted 1.0.
     */
    private Vec3 center() {
        if (!this.follow) return this.at;
        Vec3 view = ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false);
        return this.caster.m_20182_().m_82549_(view.m_82490_(0.5)).m_82520_(0.0, 1.0, 0.0);
    }

    @Override
    public boolean tick() {
        // The check runs before the increment, so ticks 3 hits on calls one to three and stops on
        // the fourth. The caster dying or leaving the level also stops it.
        if (this.age++ >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level) return true;
        // The token only matters when following; a fixed sphere lasts its full ticks.
        if (this.follow && this.token.cancelled()) {
            return true;
        }
        SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
        return false;
    }

    @Override
    public void threats(List<SourceArtEffects.Threat> result, ServerLevel world, AABB area, UUID id) {
        // Reporting is skipped in any of these cases: a different level, non-positive damage, no
        // profile, expired age, a gone caster, or a target id already hit.
        if (world != this.level || this.damage <= 0.0f || this.profile == null || this.age >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.hit.contains(id)) return;
        if (this.follow && this.token.cancelledSnapshot()) {
            return;
        }
        // physical picks the label, and the remaining ticks are ticks minus age. For example,
        // ticks 5 after two tick calls gives 3.
        SourceArtEffects.threat(result, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
    }
}
