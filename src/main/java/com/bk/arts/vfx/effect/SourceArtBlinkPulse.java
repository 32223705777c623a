/*
 * Repeats a pulse around the caster every "every" ticks for duration ticks. Each pulse sends a
 * vortex visual at the caster's current m_20182_() position and calls SourceArtEffects.hit with
 * the same radius. The position is read fresh for each pulse, so the pulses move with the caster.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtBlinkPulse implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final int duration;
    final int every;
    final FlightSpec visual;
    final Vec3 forward;
    final float damage;
    final double radius;
    final EffectCombatProfile profile;
    final boolean preview;
    int age;

    SourceArtBlinkPulse(int duration, LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int every, FlightSpec visual, Vec3 forward, double radius, float damage, EffectCombatProfile profile) {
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
        // Previews ignore token cancellation. Real casts stop on the first tick where
        // token.cancelled() is true, even between pulses.
        if (this.age >= this.duration || !this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) {
            return true;
        }
        // Each pulse gets a fresh hit set, so targets can be struck again.
        if (this.age % this.every == 0) {
            Vec3 ground = this.caster.m_20182_();
            // The last pulse's visual is trimmed to the time left. With duration 12 and every 5,
            // pulses fire at ages 0, 5 and 10 with lengths 5, 5 and 2.
            int ticks = Math.min(this.every, this.duration - this.age);
            FlightPacket.vortex(this.level, this.visual, ground, this.forward, ticks, 3.0f, (float)this.radius, 0.1f, 16, 0.55f);
            // The hit center sits 1.5 above the ground point used for the vortex.
            SourceArtEffects.hit(this.level, this.caster, ground.m_82520_(0.0, 1.5, 0.0), this.radius, this.damage, this.profile, new HashSet(), false);
        }
        this.age++;
        // Always false here. Completion is caught by the age check at the top, on the call after
        // age reaches duration.
        return false;
    }
}
