/*
 * Maintains a damage sphere for a set number of ticks and surfaces it to threat queries while it
 * lasts. tick hits once per call, centred on a fixed point or on a point following the caster.
 * threats reports that sphere with its remaining ticks for one target. Shared age and hit set keep
 * both views in step, and a target id in the set is not reported.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarZone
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
     * Passed unchanged to every hit call and read by threats, so its contents persist for the
     * sphere's life.
     */
    final Set<UUID> hit;
    final boolean physical;
    int age;

    SourceArtHoarZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token, double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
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
     * A fixed sphere returns at. A following one sits 0.5 ahead of the caster's feet along the
     * flat body-yaw direction and 1.0 up, recomputed on each call.
     */
    private Vec3 center() {
        if (!this.follow) return this.at;
        Vec3 view = ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false);
        return this.caster.m_20182_().m_82549_(view.m_82490_(0.5)).m_82520_(0.0, 1.0, 0.0);
    }

    @Override
    public boolean tick() {
        // The compare comes before the increment: ticks 2 hits on calls one and two and stops on
        // the third. The caster dying or changing level ends it too.
        if (this.age++ >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level) return true;
        // Cancellation only applies to a following sphere; a fixed one runs all its ticks.
        if (this.follow && this.token.cancelled()) {
            return true;
        }
        SourceArtEffects.hit(this.level, this.caster, this.center(), this.radius, this.damage, this.profile, this.hit, this.physical);
        return false;
    }

    @Override
    public void threats(List<SourceArtEffects.Threat> result, ServerLevel world, AABB area, UUID id) {
        // Nothing is added for any of these: a foreign level, non-positive damage, a null profile,
        // no ticks left, a gone caster, or an id already hit.
        if (world != this.level || this.damage <= 0.0f || this.profile == null || this.age >= this.ticks || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || this.hit.contains(id)) return;
        if (this.follow && this.token.cancelledSnapshot()) {
            return;
        }
        // The label follows physical, and the remaining time is ticks minus age. For example,
        // ticks 4 after one tick call reports 3.
        SourceArtEffects.threat(result, this, 0, this.caster, this.physical ? "waterfowl" : "contact", this.center(), this.radius, 0, this.ticks - this.age, this.physical, area);
    }
}
