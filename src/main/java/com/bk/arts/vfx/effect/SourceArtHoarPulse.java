/*
 * Sends a vortex pulse around the caster every few ticks for duration ticks. Each pulse uses the
 * caster's feet position at that moment for the visual and hits a radius sphere centred 1.5
 * higher, so it moves with the caster. The effect ends early on a dead caster, a level change, or
 * a cancelled token when not previewing.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtHoarPulse
implements TickingEffect {
    final int duration;
    final LivingEntity caster;
    final ServerLevel level;
    final boolean preview;
    final AnimationRelease.Token token;
    /**
     * Ticks between pulses. It must be above zero, or the modulo below throws.
     */
    final int every;
    final FlightSpec visual;
    final Vec3 forward;
    final double radius;
    final float damage;
    final EffectCombatProfile profile;
    int age;

    SourceArtHoarPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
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
            // Clips the final pulse to the time left. For example, duration 10 with every 3 pulses
            // at ages 0, 3, 6 and 9 with steps 3, 3, 3 and 1.
            int steps = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, steps, 3.0f, (float)this.radius, 0.1f, 16, 0.55f);
            // Each pulse gets its own empty set, so nothing recorded in one pulse reaches the
            // next.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0, 1.5, 0.0), this.radius, this.damage, this.profile, new HashSet<>(), false);
        }
        ++this.age;
        // Always false here; ending comes from the first check once age has reached duration.
        return false;
    }
}
