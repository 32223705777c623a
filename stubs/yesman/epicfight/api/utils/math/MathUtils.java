/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): multiplies a render pose stack by a matrix. */
package yesman.epicfight.api.utils.math;

import com.mojang.blaze3d.vertex.PoseStack;

public final class MathUtils {
    /** The top pose becomes pose * matrix. */
    public static void mulStack(PoseStack stack, OpenMatrix4f matrix) {
        stack.m_85850_().m_252922_().mul(matrix.toJoml());
    }
}
