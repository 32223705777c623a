/*
 * Charges a source art at the caster's chest and then detonates it once in front of the caster.
 * Every tick where the elapsed count has changed, it sends a SOURCE_ART flight packet from
 * WeaponPathSample.chest. When the charge time is reached it calls SourceArtEffects.explode and
 * returns true. It returns false while still charging.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtCharge implements TickingEffect {
    int age;
    int last;
    final AnimationRelease.Token token;

    final LivingEntity caster;

    final ServerLevel level;

    final FlightSpec visual;
    final EffectCombatProfile profile;
    final float damage;
    final Vec3 forward;
    final int duration;
    final boolean preview;

    SourceArtCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
        this.caster = caster;
        this.level = level;
        this.preview = preview;
        this.token = token;
        this.duration = duration;
        this.visual = visual;
        this.damage = damage;
        this.profile = profile;
        this.forward = forward;
        this.last = -1;
    }

    @Override
    public boolean tick() {
        // Stops without exploding when caster.m_6084_() is false or the caster is no longer in
        // this level. Token cancellation only applies to real casts, so a preview always runs to
        // its explosion.
        if (!this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) {
            return true;
        }
        // Previews count their own ticks; real casts follow the animation release token.
        int elapsed = this.preview ? this.age++ : this.token.elapsedTicks();
        // With duration 3, a preview sends packets on elapsed 0, 1 and 2 and explodes on the
        // fourth call. Real casts leave the moment to token.ready.
        if (this.preview ? elapsed >= this.duration : this.token.ready(this.duration)) {
            // The blast point is m_20182_() combined with the body-yaw direction from
            // ForwardArcAim, scaled by 0.8.
            SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.8)), this.visual, this.damage, this.profile);
            return true;
        }
        // last starts at -1, so the first tick always sends. After that, a packet goes out only
        // when elapsed differs from the previous tick's value, so a repeated token count sends
        // nothing.
        if (elapsed != this.last) {
            this.last = elapsed;
            FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0f));
        }
        return false;
    }
}
