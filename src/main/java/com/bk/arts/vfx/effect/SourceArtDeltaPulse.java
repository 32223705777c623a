/*
 * Pulses damage around the caster on a fixed interval for a set duration. On each pulse tick it
 * sends a vortex visual at the caster's current m_20182_() position and hits within radius. Each
 * pulse passes a new empty HashSet to SourceArtEffects.hit, so no hit record carries from one
 * pulse to the next.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtDeltaPulse implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final FlightSpec visual;
    final Vec3 forward;
    final float damage;
    final double radius;
    final EffectCombatProfile profile;
    final int duration;
    final int every;
    final boolean preview;
    int age;

    SourceArtDeltaPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
        this.duration = duration;
        this.caster = caster;
        this.level = level;
        this.preview = preview;
        this.token = token;
        this.every = every;
        this.visual = visual;
        this.forward = forward;
        this.radius = radius;
        this.damage = damage;
        this.profile = profile;
    }

    @Override
    public boolean tick() {
        // A preview stops only on age or caster state. A real cast also stops once
        // token.cancelled() returns true.
        if (this.age >= this.duration || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) {
            return true;
        }
        if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // Trims the final pulse to the remaining time. With duration 7 and every 3, pulses
            // fire at ages 0, 3 and 6 with lengths 3, 3 and 1.
            int ticks = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, ticks, 3.0f, (float)this.radius, 0.1f, 16, 0.55f);
            // The hit is centered 1.5 above the ground point where the vortex is drawn.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0, 1.5, 0.0), this.radius, this.damage, this.profile, new HashSet(), false);
        }
        this.age++;
        // Never finishes here. The next call sees age at or past duration and returns true.
        return false;
    }
}
