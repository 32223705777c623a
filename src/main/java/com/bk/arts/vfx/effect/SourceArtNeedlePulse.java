/*
 * Pulses a vortex visual and a fresh area hit around the caster every few ticks, until duration
 * runs out, the caster fails its m_6084_() or level check, or, outside preview, the animation
 * token is cancelled.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtNeedlePulse implements TickingEffect {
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

    SourceArtNeedlePulse(final int duration, final LivingEntity caster, final ServerLevel level, final boolean preview, final AnimationRelease.Token token, final int every, final FlightSpec visual, final Vec3 forward, final double radius, final float damage, final EffectCombatProfile profile){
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
        // every must be nonzero or the modulo throws ArithmeticException; with duration 10 and
        // every 4, pulses fire at ages 0, 4 and 8.
        if(age%every==0){
            final Vec3 ground=caster.m_20182_();
            // Visual lifetime is clipped to the ticks left, so the age-8 pulse above lasts 2 ticks
            // instead of 4.
            final int life=Math.min(every,duration-age);
            FlightPacket.vortex(level,visual,ground,forward,life,3,(float)radius,0.1F,16,0.55F);
            // Each pulse gets a new empty set, so nothing one pulse records reaches the next; the
            // hit is centred 1.5 above the caster's position.
            SourceArtEffects.hit(level,caster,ground.m_82520_(0,1.5,0),radius,damage,profile,new HashSet<>(),false);
        }
        age++;
        return false;
    }
}
