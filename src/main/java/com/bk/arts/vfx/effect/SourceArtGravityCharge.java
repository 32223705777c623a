/*
 * Charges up and then detonates once in front of the caster. Each call ends early on a dead
 * caster, a level change or, when not previewing, a cancelled token. While charging it sends one
 * SOURCE_ART flight packet per new tick from the caster's chest along forward. Once charged it
 * explodes and returns true.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtGravityCharge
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
     * The tick last sent for. The -1 start means preview tick 0 always sends, while a token tick
     * seen twice sends only once.
     */
    int last = -1;

    SourceArtGravityCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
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
        // Preview advances its own post-incremented age, so duration 10 charges on calls one to
        // ten and explodes on the eleventh. Non-preview timing comes from the token's elapsed
        // ticks.
        int tick = this.preview ? this.age++ : this.token.elapsedTicks();
        if (this.preview ? tick < this.duration : !this.token.ready(this.duration)) {
            // This guard can only trigger outside preview, where the token's count may not advance
            // between calls.
            if (tick == this.last) return false;
            this.last = tick;
            FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0f));
            return false;
        }
        // The explosion sits 0.8 ahead of the caster's feet along the body yaw, with pitch fixed
        // at zero so the offset is horizontal.
        SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.8)), this.visual, this.damage, this.profile);
        return true;
    }
}
