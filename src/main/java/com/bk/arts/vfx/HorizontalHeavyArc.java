/*
 * Geometry helpers for a horizontal heavy arc: detecting a sideways roll, dropping an origin by
 * HEIGHT_DROP and building a thin sweep box.
 */
package com.bk.arts.vfx;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HorizontalHeavyArc {
	public static final double HEIGHT_DROP = 0.3;
	public static final double HALF_HEIGHT = 0.1;

	private HorizontalHeavyArc() {}

	/** True when the roll is within a small tolerance of +-90 degrees. */
	public static boolean isFlatRoll(float degrees) {
		// The remainder folds any angle into -90..90, so 270 gives -90 and passes, while 0 or 180
		// gives 0 and fails; NaN and infinities are rejected first.
		return Float.isFinite(degrees) && Math.abs(Math.abs(Math.IEEEremainder(degrees, 180.0)) - 90.0) < 0.001;
	}

	public static Vec3 lower(Vec3 origin) {
		return origin.m_82492_(0.0, HEIGHT_DROP, 0.0);
	}

	/** Box around the swept segment, widened horizontally and kept flat vertically. */
	public static AABB sweep(Vec3 from, Vec3 to, double radius) {
		return new AABB(from, to).m_82377_(radius + 0.2, HALF_HEIGHT, radius + 0.2);
	}
}
