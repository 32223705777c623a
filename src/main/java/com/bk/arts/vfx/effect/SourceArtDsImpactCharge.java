/*
 * Runs a charge-up that ends in a single explosion in front of the caster. Every call first stops
 * on a dead caster, a change of level or, outside preview, a cancelled token. Until the charge
 * completes it sends a SOURCE_ART flight packet from the caster's chest along forward. After that
 * it explodes once and returns true.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtDsImpactCharge
implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final boolean preview;
    final AnimationRelease.Token token;
    final int duration;
    final FlightSpec visual;
    final float damage;
    final EffectCombatProfile profile;
    final Vec3 forward;
    int age;
    /**
     * Holds the tick number the last packet was sent for. Starting at -1 lets the first preview
     * tick, 0, always send. A token count that repeats between calls sends nothing more.
     */
    int last = -1;

    SourceArtDsImpactCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
        this.caster = caster;
        this.level = level;
        this.preview = preview;
        this.token = token;
        this.duration = duration;
        this.visual = visual;
        this.damage = damage;
        this.profile = profile;
        this.forward = forward;
    }

    @Override
    public boolean tick() {
        if (!this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) return true;
        // Preview counts its own calls, and the post-increment means duration 10 sends packets on
        // calls one to ten and explodes on the eleventh. Outside preview, the token's elapsed
        // ticks drive the timing instead.
        int tick = this.preview ? this.age++ : this.token.elapsedTicks();
        if (this.preview ? tick < this.duration : !this.token.ready(this.duration)) {
            // In preview the count rises on every call, so this skip only matters when the token
            // reports the same elapsed tick twice.
            if (tick == this.last) return false;
            this.last = tick;
            FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0f));
            return false;
        }
        // The blast point is the caster's feet moved 0.8 along the body-yaw direction with zero
        // pitch, so it stays level with the feet.
        SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.8)), this.visual, this.damage, this.profile);
        return true;
    }
}
