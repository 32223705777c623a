/*
 * Computes launch directions and origins for forward arc effects from either a caster's view or
 * its captured weapon frame. Directions come from yaw and pitch, with the pitch clamped and
 * non-finite angles set to zero. Origins are placed along a horizontal line through an axis point
 * at the point's height. Crescent directions are passed to CrescentGeometry to be grounded.
 */
package com.bk.arts.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Aim directions and origins for forward arcs. */
public final class ForwardArcAim {
    /** Pitch limit for ordinary arc directions. */
    public static final float ORDINARY_PITCH_LIMIT = 90.0f;

    /** Narrower pitch limit for directions taken from the locked weapon frame. */
    public static final float BLADE_OF_DEATH_PITCH_LIMIT = 60.0f;

    private ForwardArcAim() {}

    /** Keeps the point's height and places the origin along the horizontal direction,
     *  at least 0.8 blocks ahead of the axis reference. */
    public static Vec3 centeredOrigin(Vec3 point, Vec3 axisReference, Vec3 direction) {
        // Squared horizontal length of the direction; a near-vertical direction has no horizontal
        // line, so the origin falls back to the axis point at the point's height.
        double horizontal = direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_;
        if (horizontal < 1.0e-12) {
            return new Vec3(axisReference.f_82479_, point.f_82480_, axisReference.f_82481_);
        }
        // The point's offset from the axis, projected onto the direction in units of the
        // direction vector; e.g. direction (2,0,0) with the point 3 blocks ahead gives advance
        // 1.5.
        double advance = ((point.f_82479_ - axisReference.f_82479_) * direction.f_82479_
            + (point.f_82481_ - axisReference.f_82481_) * direction.f_82481_) / horizontal;
        // 0.8 divided by the length turns 0.8 blocks into those units, so the origin is never less
        // than 0.8 blocks ahead; in the example the floor is 0.4, and the origin stays 3 blocks
        // out.
        double fixed = Math.max(0.8 / Math.sqrt(horizontal), advance);
        return new Vec3(
            axisReference.f_82479_ + direction.f_82479_ * fixed, point.f_82480_,
            axisReference.f_82481_ + direction.f_82481_ * fixed);
    }

    /** Returns the arc origin in front of the caster's weapon yaw, at the given point's height. */
    public static Vec3 frontOrigin(LivingEntity caster, Vec3 point) {
        // Only the frame's yaw is used; zero pitch keeps the direction horizontal.
        return centeredOrigin(point, caster.m_20182_(),
            Vec3.m_82498_(0.0f, WeaponDirection.frame(caster).yaw()));
    }

    /** Launch direction from the caster's own view. */
    public static Vec3 direction(LivingEntity caster) { return direction(caster, false); }

    /** With {@code leftClickLockedPitch}, the direction comes from the locked weapon frame
     *  and uses the narrower pitch limit. */
    public static Vec3 direction(LivingEntity caster, boolean leftClickLockedPitch) {
        if (!leftClickLockedPitch) return direction(caster.m_146908_(), caster.m_146909_(), false);
        WeaponDirection.Frame capture = WeaponDirection.frame(caster);
        return direction(capture.yaw(), capture.pitch(), true);
    }

    /** Non-finite yaw or pitch is treated as zero. */
    public static Vec3 direction(float yaw, float pitch, boolean leftClickLockedPitch) {
        float limit = leftClickLockedPitch ? BLADE_OF_DEATH_PITCH_LIMIT : ORDINARY_PITCH_LIMIT;
        // For example, pitch 75 stays 75 for ordinary aim but is clamped to 60 on the locked path.
        float clampedPitch = Float.isFinite(pitch) ? Math.max(-limit, Math.min(limit, pitch)) : 0.0f;
        return Vec3.m_82498_(clampedPitch, Float.isFinite(yaw) ? yaw : 0.0f).m_82541_();
    }

    /** Grounded crescent direction along the caster's horizontal yaw. */
    public static Vec3 crescentDirection(LivingEntity caster, Vec3 aim, boolean flatPitch) {
        // Pitch is forced to zero, so only the caster's yaw steers the crescent before grounding;
        // the on-ground state and flatPitch are passed through.
        Vec3 locked = direction(caster.m_146908_(), 0.0f, false);
        CrescentGeometry.V adjusted = CrescentGeometry.groundedDirection(
            new CrescentGeometry.V(aim.f_82479_, aim.f_82480_, aim.f_82481_),
            new CrescentGeometry.V(locked.f_82479_, locked.f_82480_, locked.f_82481_),
            caster.m_20096_(), flatPitch);
        return new Vec3(adjusted.x(), adjusted.y(), adjusted.z());
    }
}
