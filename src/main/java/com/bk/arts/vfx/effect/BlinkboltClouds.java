/*
 * cast schedules a Cloak on EffectTicker, which sends one source-art flight packet from the
 * caster's chest per elapsed tick. A real cast follows the caster's animation through a token
 * captured at creation, while a preview counts its own ticks.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Sends a cloud flight from the caster's chest each tick for the length of its source art. */
public final class BlinkboltClouds {
    private BlinkboltClouds() {}

    public static void cast(ServerLevel level, LivingEntity caster, FlightSpec visual, int duration, boolean preview) {
        EffectTicker.add(new Cloak(level, caster, visual, duration, preview));
    }

    static final class Cloak implements TickingEffect {
        private final ServerLevel level;
        private final LivingEntity caster;
        private final FlightSpec visual;
        private final int duration;
        private final boolean preview;
        private final AnimationRelease.Token token;
        private int age;
        /**
         * Starting at -1 ensures elapsed tick 0 sends a packet.
         */
        private int last = -1;

        Cloak(ServerLevel level, LivingEntity caster, FlightSpec visual, int duration, boolean preview) {
            this.level = level;
            this.caster = caster;
            this.visual = visual;
            this.duration = duration;
            this.preview = preview;
            this.token = AnimationRelease.capture(caster);
        }

        @Override public boolean tick() {
            if (!caster.m_6084_() || caster.m_213877_() || caster.m_9236_() != level
                    || (!preview && token.cancelled())) return true;
            // A real cast reads elapsed time from the animation rather than counting calls, so a
            // stalled animation repeats the same value.
            int elapsed = preview ? age++ : token.elapsedTicks();
            if (elapsed >= duration) return true;
            // At most one packet per distinct elapsed value. For example, if elapsed goes 3, 3, 5,
            // packets go out for 3 and 5 only.
            if (elapsed != last) {
                last = elapsed;
                FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, visual,
                        WeaponPathSample.chest(caster), new Vec3(0, 0, 1), 0, 0f));
            }
            return false;
        }
    }
}
