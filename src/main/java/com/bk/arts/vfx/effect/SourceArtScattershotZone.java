/*
 * Runs an area hit for ticks calls, either at a fixed point or trailing the caster, and adds
 * itself to a threat list when asked about a level, box and entity id.
 */
package com.bk.arts.vfx.effect;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class SourceArtScattershotZone implements SourceArtEffects.ThreatSource {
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

    SourceArtScattershotZone(final boolean follow, final LivingEntity caster, final Vec3 at, final int ticks, final ServerLevel level, final AnimationRelease.Token token, final double radius, final float damage, final EffectCombatProfile profile, final Set<UUID> hit, final boolean physical){
        this.follow=follow;
        this.caster=caster;
        this.at=at;
        this.ticks=ticks;
        this.level=level;
        this.token=token;
        this.radius=radius;
        this.damage=damage;
        this.profile=profile;
        this.hit=hit;
        this.physical=physical;
    }

    /**
     * A following zone sits 0.5 ahead along the body yaw and 1 above the caster, re-read on each
     * call; a fixed zone uses at.
     */
    private Vec3 center(){
        return follow?caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(caster),0,false).m_82490_(0.5)).m_82520_(0,1,0):at;
    }

    @Override public boolean tick(){
        // age++ tests the old value, so ticks 2 hits twice and the third call returns true;
        // cancellation matters only when following.
        if(age++>=ticks||!caster.m_6084_()||caster.m_9236_()!=level||follow&&token.cancelled()){
            return true;
        }
        SourceArtEffects.hit(level,caster,center(),radius,damage,profile,hit,physical);
        return false;
    }

    @Override public void threats(final List<SourceArtEffects.Threat>target,final ServerLevel candidate,final AABB box,final UUID id){
        // Reports nothing for a mismatched level, damage at or below zero, a null profile, an
        // expired zone, a caster failing its checks, an id already in the hit set, or a following
        // zone whose token snapshot is cancelled.
        if(candidate!=level||damage<=0||profile==null||age>=ticks||!caster.m_6084_()||caster.m_9236_()!=level||hit.contains(id)||follow&&token.cancelledSnapshot()){
            return;
        }
        // Remaining ticks are ticks-age; with ticks 4 and one tick done, 3 is reported.
        SourceArtEffects.threat(target,this,0,caster,physical?"waterfowl":"contact",center(),radius,0,ticks-age,physical,box);
    }
}
