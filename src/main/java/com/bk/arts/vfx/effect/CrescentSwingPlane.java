/*
 * Computes the roll of a swinging blade around its travel heading, in degrees. at samples the
 * weapon path at the given time and 1/60 s on either side, clamped to the clip. It takes the blade
 * as the tip minus the grip, and the tangent as the tip's velocity across that window, then passes
 * both to resolve. Any runtime failure, such as an unknown clip or a failed cast, returns the
 * fallback.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Derives a swing plane angle from the weapon trajectory tangent and blade. */
public final class CrescentSwingPlane {
    private CrescentSwingPlane() {
    }

    public static float at(LivingEntity caster, String clip, float time, Vec3 heading, float fallback) {
        try {
            var animation = RosterAnimations.byName(clip).get();
            var tick = 1 / 60f;
            var previous = Math.max(0, time - tick);
            var next = Math.min(animation.getTotalTime(), time + tick);
            // Near the clip edges the window shrinks, for example to [0, 1/60] at time 0. A clip
            // with zero total time leaves no window, so the fallback is used.
            if (next <= previous) {
                return fallback;
            }
            var current = WeaponPathSample.sample(caster, animation, time);
            var before = WeaponPathSample.sample(caster, animation, previous);
            var after = WeaponPathSample.sample(caster, animation, next);
            var blade = current.tip().m_82546_(current.grip());
            var tangent = after.tip().m_82546_(before.tip()).m_82490_(1f / (next - previous));
            return resolve(blade, tangent, heading, fallback);
        } catch (RuntimeException unavailable) {
            return fallback;
        }
    }

    /** Returns the blade tilt around the heading in degrees, or the fallback when degenerate. */
    public static float resolve(Vec3 blade, Vec3 tangent, Vec3 heading, float fallback) {
        if (blade.m_82556_() < 1.0e-10 || heading.m_82556_() < 1.0e-10) {
            return fallback;
        }
        var travel = heading.m_82541_();
        // right is normal to the swing plane. Its component along travel is removed, and a squared
        // length below 0.0064 (a length under 0.08) or a non-finite value means the plane is too
        // close to the heading to measure.
        var right = blade.m_82541_().m_82537_(tangent);
        var planeNormal = right.m_82546_(travel.m_82490_(right.m_82526_(travel)));
        if (!Double.isFinite(planeNormal.m_82556_()) || planeNormal.m_82556_() < 0.0064) {
            return fallback;
        }
        var width = planeNormal.m_82537_(travel).m_82541_();
        // Roll of the blade width around the travel direction, measured against a reference frame.
        var reference = Math.abs(travel.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        var referenceSide = travel.m_82537_(reference).m_82541_();
        var referenceUp = referenceSide.m_82537_(travel);
        var roll = Math.atan2(-width.m_82526_(referenceUp), width.m_82526_(referenceSide));
        // Adding 270 and taking % 180 maps the roll into [0, 180), so widths that point opposite
        // ways share one angle: a roll of 0 gives 90, and a roll of 90 gives 0.
        return (float) ((Math.toDegrees(roll) + 270) % 180);
    }
}
