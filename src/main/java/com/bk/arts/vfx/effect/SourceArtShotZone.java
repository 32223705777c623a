/*
 * Runs an area strike that lands once per tick for a fixed number of ticks, and reports itself as
 * a threat while it lasts. Each tick passes the current center, radius, damage and the caller's
 * hit set to SourceArtEffects.hit. When following, the center is half a block ahead of the
 * caster's body facing and one block up; otherwise it is the fixed point. The shared hit set also
 * removes already-struck victims from the threat report.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Area hit in front of the caster or at a fixed point, struck every tick until it expires. */
class SourceArtShotZone implements SourceArtEffects.ThreatSource {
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
    final Set<UUID> hit;
    final boolean physical;

    SourceArtShotZone(boolean follow, LivingEntity caster, Vec3 at, int ticks, ServerLevel level, AnimationRelease.Token token,
            double radius, float damage, EffectCombatProfile profile, Set<UUID> hit, boolean physical) {
        this.follow = follow; this.caster = caster; this.at = at; this.ticks = ticks; this.level = level;
        this.token = token; this.radius = radius; this.damage = damage; this.profile = profile; this.hit = hit; this.physical = physical;
    }

    private Vec3 center() {
        return follow ? caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(caster), 0, false)
                .m_82490_(0.5)).m_82520_(0, 1, 0) : at;
    }

    @Override public boolean tick() {
        // Age is checked before it is incremented, so with ticks = 3 the strike lands at ages 0, 1
        // and 2 and the fourth call returns true. Losing the caster, a level change, or a
        // cancelled token on a following strike ends it at once.
        if (age++ >= ticks || !caster.m_6084_() || caster.m_9236_() != level || follow && token.cancelled()) return true;
        SourceArtEffects.hit(level, caster, center(), radius, damage, profile, hit, physical);
        return false;
    }

    @Override public void threats(List<SourceArtEffects.Threat> out, ServerLevel level, AABB search, UUID victim) {
        if (level != this.level || damage <= 0 || profile == null || age >= ticks || !caster.m_6084_()
                || caster.m_9236_() != this.level || hit.contains(victim) || follow && token.cancelledSnapshot()) return;
        // The remaining duration is ticks - age, e.g. 1 after two of three strikes.
        SourceArtEffects.threat(out, this, 0, caster, physical ? "waterfowl" : "contact", center(), radius, 0, ticks - age, physical, search);
    }
}
