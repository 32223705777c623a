/*
 * Pulses a vortex around the caster every few ticks for duration ticks. Each pulse sends a vortex
 * visual at the caster's current feet position and hits a sphere of radius centred 1.5 above them,
 * so the effect follows the caster. A dead caster, a change of level or, outside preview, a
 * cancelled token ends it early.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtGravityPulse
implements TickingEffect {
    final int duration;
    final LivingEntity caster;
    final ServerLevel level;
    final boolean preview;
    final AnimationRelease.Token token;
    /**
     * Pulse interval in ticks. It must be positive, since a zero makes the modulo below throw.
     */
    final int every;
    final FlightSpec visual;
    final Vec3 forward;
    final double radius;
    final float damage;
    final EffectCombatProfile profile;
    int age;

    SourceArtGravityPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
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
        if (this.age >= this.duration || !this.caster.m_6084_() || this.caster.m_9236_() != this.level) return true;
        if (!this.preview && this.token.cancelled()) {
            return true;
        }
        if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // The last pulse is shortened so the vortex does not outlast the effect. Duration 10
            // with every 4 pulses at ages 0, 4 and 8 with 4, 4 and 2 steps.
            int steps = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, steps, 3.0f, (float)this.radius, 0.1f, 16, 0.55f);
            // A new empty set each pulse, so nothing recorded in one pulse carries into the next.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0, 1.5, 0.0), this.radius, this.damage, this.profile, new HashSet<>(), false);
        }
        ++this.age;
        // Never finishes here; the call after age reaches duration returns true from the first
        // check.
        return false;
    }
}
