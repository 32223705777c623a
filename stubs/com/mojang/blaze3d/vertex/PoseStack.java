/* Stand-in for Minecraft (1.20.1): PoseStack, the renderer's stack of model transforms. A stand-in
 * written from the mod's calls, over real joml matrices: each entry holds a pose matrix and its
 * normal matrix; push copies the top, pop drops it, mulPose rotates both. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** mulPose. */
    public void m_252781_(Quaternionf rotation) {
        Pose pose = poseStack.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** scale: scales the pose; the normal matrix takes the inverse scale, renormalised. */
    public void m_85841_(float x, float y, float z) {
        Pose pose = poseStack.getLast();
        pose.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) {
            float k = Math.signum(x * y * z) * (float) Math.cbrt(Math.abs(x * y * z));
            pose.normal.scale(k / x, k / y, k / z);
        }
    }

    /** pushPose. */
    public void m_85836_() {
        Pose pose = poseStack.getLast();
        poseStack.addLast(new Pose(new Matrix4f(pose.pose), new Matrix3f(pose.normal)));
    }

    /** popPose. */
    public void m_85849_() {
        poseStack.removeLast();
    }

    /** last. */
    public Pose m_85850_() {
        return poseStack.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose. */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal. */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
