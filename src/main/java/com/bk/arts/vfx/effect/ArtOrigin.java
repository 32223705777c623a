/*
 * Where a cast comes from. castFrom runs an action with a captured origin as the current cast
 * origin on this thread; current reads it back, so emitters launch from the captured point instead
 * of the muzzle. currentPitch, the art's own pitch added to the aim, is 0: no cast sets one. blade
 * gives points on the caster's weapon from the Epic Fight pose (the tip, or reach blocks out from
 * the grip along the blade, lift blocks up), falling back to the same reach along the caster's aim
 * from its chest when there is no weapon pose. ground is the foot of the cast: under the current
 * origin, or one and a half blocks ahead of the caster, at the caster's feet height.
 */
package com.bk.arts.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ArtOrigin {
    /** Reach of a muzzle without a weapon pose: the blade length along the aim. */
    private static final double MUZZLE = 2.1;

    private static final ThreadLocal<Vec3> CURRENT = new ThreadLocal<>();

    private ArtOrigin() {}

    /** The captured origin of the running cast, or null. */
    public static Vec3 current() {
        return CURRENT.get();
    }

    /** The art's own pitch, added to the aimed pitch. */
    public static float currentPitch() {
        return 0.0F;
    }

    public static void castFrom(Vec3 origin, Runnable action) {
        Vec3 outer = CURRENT.get();
        CURRENT.set(origin);
        try {
            action.run();
        } finally {
            if (outer == null) CURRENT.remove();
            else CURRENT.set(outer);
        }
    }

    /** The blade tip. */
    public static Vec3 blade(LivingEntity caster) {
        try {
            return WeaponPathSample.current(caster).tip();
        } catch (WeaponDirection.Unavailable | ClassCastException noPose) {
            return chest(caster).m_82549_(AimLock.lookOr(caster).m_82490_(MUZZLE));
        }
    }

    /** The point reach blocks from the grip along the blade, lifted by lift. */
    public static Vec3 blade(LivingEntity caster, double reach, double lift) {
        Vec3 point;
        try {
            WeaponPathSample.Segment blade = WeaponPathSample.current(caster);
            point = blade.grip().m_82549_(blade.direction().m_82490_(reach));
        } catch (WeaponDirection.Unavailable | ClassCastException noPose) {
            point = chest(caster).m_82549_(AimLock.lookOr(caster).m_82490_(reach));
        }
        return point.m_82520_(0.0, lift, 0.0);
    }

    public static Vec3 ground(LivingEntity caster) {
        Vec3 origin = current();
        Vec3 at = origin != null ? origin : caster.m_20182_().m_82549_(WeaponDirection.bodyForward(caster).m_82490_(1.5));
        return new Vec3(at.f_82479_, caster.m_20186_(), at.f_82481_);
    }

    private static Vec3 chest(LivingEntity caster) {
        return caster.m_20182_().m_82520_(0.0, caster.m_20206_() * 0.7, 0.0);
    }
}
