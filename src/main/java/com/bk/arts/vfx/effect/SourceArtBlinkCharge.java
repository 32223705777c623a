/*
 * Holds a source art charge at the caster's chest, then detonates it once just ahead of the
 * caster. While charging, it sends one SOURCE_ART flight packet per distinct elapsed value. When
 * the charge completes it calls SourceArtEffects.explode and returns true.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtBlinkCharge implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final int duration;
    final FlightSpec visual;
    final Vec3 forward;
    final float damage;
    final EffectCombatProfile profile;
    final boolean preview;
    int age;
    /** Retains timing or state from the immediately previous useful tick. */
    int last;

    SourceArtBlinkCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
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
        // Ends silently if caster.m_6084_() is false or the caster left this level. Only real
        // casts watch the token, so previews cannot be cancelled this way.
        if (!this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) {
            return true;
        }
        // Previews count their own calls through age. Real casts read elapsedTicks from the
        // animation release token.
        int elapsed = this.preview ? this.age++ : this.token.elapsedTicks();
        // For previews with duration 4, packets go out on elapsed 0 to 3 and the fifth call
        // explodes. Real casts wait for token.ready(duration).
        if (this.preview ? elapsed >= this.duration : this.token.ready(this.duration)) {
            // The explosion center is m_20182_() joined with ForwardArcAim's body-yaw direction
            // scaled by 0.8.
            SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.8)), this.visual, this.damage, this.profile);
            return true;
        }
        // Because last starts at -1, elapsed 0 always sends. A tick that reports the same elapsed
        // value as before sends no packet.
        if (elapsed != this.last) {
            this.last = elapsed;
            FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0f));
        }
        return false;
    }
}
