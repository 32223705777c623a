/* Stand-in for Mojang's math library (Minecraft 1.20.1): Axis, a rotation axis that gives joml
 * quaternions for an angle. A stand-in written from the mod's calls, not the game's code. */
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252403_ = radians -> new Quaternionf().rotationX(radians);
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    Axis f_252529_ = radians -> new Quaternionf().rotationZ(radians);

    /** rotation(radians). */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(degrees). */
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
}
