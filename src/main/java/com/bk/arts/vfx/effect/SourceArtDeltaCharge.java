/*
 * Charges a source art at the caster's chest and releases it as an explosion in front of the
 * caster. While waiting, it emits one SOURCE_ART flight packet per new elapsed value. It then
 * calls SourceArtEffects.explode exactly once and returns true.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtDeltaCharge
implements TickingEffect {
    final LivingEntity caster;
    final ServerLevel level;
    final AnimationRelease.Token token;
    final int duration;
    final FlightSpec visual;
    final float damage;
    final EffectCombatProfile profile;
    final Vec3 forward;
    final boolean preview;
    int age;
    /** Retains timing or state from the immediately previous useful tick. */
    int last;

    SourceArtDeltaCharge(LivingEntity caster, ServerLevel level, boolean preview, AnimationRelease.Token token, int duration, FlightSpec visual, float damage, EffectCombatProfile profile, Vec3 forward) {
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
        // Quits without exploding if caster.m_6084_() fails or the caster is in another level. A
        // cancelled token only stops real casts, not previews.
        if (!this.caster.m_6084_() || this.caster.m_9236_() != this.level || !this.preview && this.token.cancelled()) {
            return true;
        }
        // A preview advances its own age counter. A real cast takes elapsedTicks from the token
        // instead.
        int elapsed = this.preview ? this.age++ : this.token.elapsedTicks();
        // In preview with duration 2, elapsed 0 and 1 send packets and the third call explodes.
        // Otherwise the token's ready(duration) decides.
        if (this.preview ? elapsed >= this.duration : this.token.ready(this.duration)) {
            // Detonates at m_20182_() plus ForwardArcAim's body-yaw direction scaled by 0.8.
            SourceArtEffects.explode(this.level, this.caster, this.caster.m_20182_().m_82549_(ForwardArcAim.direction(WeaponDirection.bodyYaw(this.caster), 0.0f, false).m_82490_(0.8)), this.visual, this.damage, this.profile);
            return true;
        }
        // Starting last at -1 makes the first tick send. Repeated elapsed values, such as a token
        // count that does not move, send nothing further.
        if (elapsed != this.last) {
            this.last = elapsed;
            FlightPacket.send(this.level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, this.visual, WeaponPathSample.chest(this.caster), this.forward, 0, 0.0f));
        }
        return false;
    }
}
