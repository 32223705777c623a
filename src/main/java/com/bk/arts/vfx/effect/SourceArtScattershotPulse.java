/*
 * Every few ticks, emits a vortex visual and an area hit around the caster's current position,
 * stopping when duration is reached, the caster fails its m_6084_() or level check, or a
 * non-preview token is cancelled.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtScattershotPulse implements TickingEffect {
    int age;

    final int duration;

    final LivingEntity caster;

    final ServerLevel level;

    final boolean preview;

    final AnimationRelease.Token token;

    final int every;

    final FlightSpec visual;

    final Vec3 forward;

    final double radius;

    final float damage;

    final EffectCombatProfile profile;

    SourceArtScattershotPulse(final int duration, final LivingEntity caster, final ServerLevel level, final boolean preview, final AnimationRelease.Token token, final int every, final FlightSpec visual, final Vec3 forward, final double radius, final float damage, final EffectCombatProfile profile){
        this.duration=duration;
        this.caster=caster;
        this.level=level;
        this.preview=preview;
        this.token=token;
        this.every=every;
        this.visual=visual;
        this.forward=forward;
        this.radius=radius;
        this.damage=damage;
        this.profile=profile;
    }

    @Override public boolean tick(){
        if(age>=duration||!caster.m_6084_()||caster.m_9236_()!=level||!preview&&token.cancelled()){
            return true;
        }
        // every must not be zero, since the modulo would throw; duration 7 with every 3 pulses at
        // ages 0, 3 and 6.
        if(age%every==0){
            final Vec3 ground=caster.m_20182_();
            // The last pulse's visual is cut to the remaining ticks, so the age-6 pulse above
            // lives 1 tick instead of 3.
            final int life=Math.min(every,duration-age);
            FlightPacket.vortex(level,visual,ground,forward,life,3,(float)radius,0.1F,16,0.55F);
            // A fresh empty set per pulse keeps earlier pulses' records out of this one; the hit
            // sits 1.5 above the caster's position.
            SourceArtEffects.hit(level,caster,ground.m_82520_(0,1.5,0),radius,damage,profile,new HashSet<>(),false);
        }
        age++;
        // Never finishes here; the next call after age reaches duration ends the effect.
        return false;
    }
}
