/*
 * Builds up a charge and finishes with one explosion ahead of the caster. Each call stops at once
 * if the caster is dead, has changed level, or, outside preview, the token is cancelled. During
 * the charge it emits a SOURCE_ART flight packet from the chest along forward for each new tick.
 * When charged it explodes and returns true.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarCharge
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
     * Tick of the last packet sent. -1 guarantees preview tick 0 sends, and a token tick reported
     * twice sends once.
     */
    int last = -1;

    SourceArtHoarCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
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
        // In preview the post-incremented age drives timing, so duration 4 charges on calls one to
        // four and explodes on the fifth. Otherwise the token's elapsed ticks decide.
        int tick = this.preview ? this.age++ : this.token.elapsedTicks();
        if (this.preview ? tick < this.duration : !this.token.ready(this.duration)) {
            // Only reachable outside preview, when the token's elapsed count has not moved since
            // the last call.
            if (tick == this.last) return false;
            this.last = tick;
            FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0f));
            return false;
        }
        // Detonates 0.8 ahead of the caster's feet along the body yaw, with zero pitch keeping the
        // point at foot height.
        SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.8)), this.visual, this.damage, this.profile);
        return true;
    }
}
