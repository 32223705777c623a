/*
 * Holds a charge on the caster, sending one SOURCE_ART flight packet from the chest per distinct
 * tick value, and on reaching the charge time calls SourceArtEffects.explode 0.8 ahead along the
 * body yaw and finishes.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtScattershotCharge implements TickingEffect {
    int age;

    int last;

    final LivingEntity caster;

    final ServerLevel level;

    final boolean preview;

    final AnimationRelease.Token token;

    final int duration;

    final FlightSpec visual;

    final float damage;

    final EffectCombatProfile profile;

    final Vec3 forward;

    SourceArtScattershotCharge(final LivingEntity caster, final ServerLevel level, final boolean preview, final AnimationRelease.Token token, final int duration, final FlightSpec visual, final float damage, final EffectCombatProfile profile, final Vec3 forward){
        this.caster=caster;
        this.level=level;
        this.preview=preview;
        this.token=token;
        this.duration=duration;
        this.visual=visual;
        this.damage=damage;
        this.profile=profile;
        this.forward=forward;
        last=-1;
    }

    @Override public boolean tick(){
        // Aborts with no explosion when the caster fails its m_6084_() or level check, or when a
        // non-preview token is cancelled.
        if(!caster.m_6084_()||caster.m_9236_()!=level||!preview&&token.cancelled()){
            return true;
        }
        // Preview counts its own ticks; otherwise the animation token drives timing
        final int ticks=preview?age++:token.elapsedTicks();
        // Preview feeds age++ as 0, 1, 2, so duration 2 explodes on the third call; outside
        // preview, token.ready(duration) decides.
        if(preview?ticks>=duration:token.ready(duration)){
            SourceArtEffects.explode(level,caster,caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(caster),0,false).m_82490_(0.8)),visual,damage,profile);
            return true;
        }
        // Starting last at -1 makes tick 0 send; a repeated token.elapsedTicks() value across
        // calls sends nothing new.
        if(ticks!=last){
            last=ticks;
            FlightPacket.send(level,new FlightPacket(FlightPacket.Kind.SOURCE_ART,visual,WeaponPathSample.chest(caster),forward,0,0));
        }
        return false;
    }
}
