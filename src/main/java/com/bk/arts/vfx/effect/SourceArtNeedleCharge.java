/*
 * Charges in front of the caster, sending a chest-anchored SOURCE_ART flight packet once for each
 * distinct tick, then calls SourceArtEffects.explode 0.8 ahead along the body yaw when the charge
 * time is reached and ends.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtNeedleCharge implements TickingEffect {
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

    SourceArtNeedleCharge(final LivingEntity caster, final ServerLevel level, final boolean preview, final AnimationRelease.Token token, final int duration, final FlightSpec visual, final float damage, final EffectCombatProfile profile, final Vec3 forward){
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
        // Ends without exploding if the caster fails its m_6084_() or level check, or, outside
        // preview, the token was cancelled.
        if(!caster.m_6084_()||caster.m_9236_()!=level||!preview&&token.cancelled()){
            return true;
        }
        // Preview counts its own ticks; otherwise the animation token drives timing
        final int ticks=preview?age++:token.elapsedTicks();
        // In preview age++ yields 0, 1, 2, 3, so with duration 3 the fourth call explodes;
        // otherwise token.ready(duration) alone decides.
        if(preview?ticks>=duration:token.ready(duration)){
            SourceArtEffects.explode(level,caster,caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(caster),0,false).m_82490_(0.8)),visual,damage,profile);
            return true;
        }
        // last starts at -1 so the first tick sends; if token.elapsedTicks() repeats a value
        // across calls, no second packet goes out for it.
        if(ticks!=last){
            last=ticks;
            FlightPacket.send(level,new FlightPacket(FlightPacket.Kind.SOURCE_ART,visual,WeaponPathSample.chest(caster),forward,0,0));
        }
        return false;
    }
}
