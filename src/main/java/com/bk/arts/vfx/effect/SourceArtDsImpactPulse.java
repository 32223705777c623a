/*
 * Emits periodic damage pulses around the caster for duration ticks. Every "every" ticks it draws
 * a vortex at the caster's current m_20182_() position and calls SourceArtEffects.hit with a new
 * empty HashSet, so no hit record is shared between pulses. It stops early if the caster is gone
 * or has changed level, or, for real casts, when the token is cancelled.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtDsImpactPulse implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final int duration;
    final int every;
    final FlightSpec visual;
    final Vec3 forward;
    final double radius;
    final float damage;
    final EffectCombatProfile profile;
    final boolean preview;
    int age;

    SourceArtDsImpactPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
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
        // Preview runs never consult the token. Real casts end on the first tick that sees
        // token.cancelled() as true.
        if (this.age >= this.duration || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) {
            return true;
        }
        if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // The final vortex is cut to the time left. With duration 10 and every 4, pulses fire
            // at ages 0, 4 and 8 with lengths 4, 4 and 2.
            int ticks = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, ticks, 3.0f, (float)this.radius, 0.1f, 16, 0.55f);
            // The hit center is raised 1.5 above the vortex's ground point.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0, 1.5, 0.0), this.radius, this.damage, this.profile, new HashSet(), false);
        }
        this.age++;
        // Keeps running. Completion is detected by the age check at the top on the call after age
        // reaches duration.
        return false;
    }
}
