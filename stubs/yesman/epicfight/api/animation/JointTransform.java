/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a joint's animated transform as translation,
 * rotation and scale. translation() returns the live vector (callers edit it in place). The matrix
 * is translation * rotation * scale; getAnimationBoundMatrix is parent * rest * this. */
package yesman.epicfight.api.animation;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;

public class JointTransform {
    private final Vec3f translation;
    private final Quaternionf rotation;
    private final Vec3f scale;

    public JointTransform(Vec3f translation, Quaternionf rotation, Vec3f scale) {
        this.translation = translation;
        this.rotation = rotation;
        this.scale = scale;
    }

    public static JointTransform empty() {
        return new JointTransform(new Vec3f(), new Quaternionf(), new Vec3f(1.0F, 1.0F, 1.0F));
    }

    public static JointTransform translation(Vec3f translation) {
        return new JointTransform(translation, new Quaternionf(), new Vec3f(1.0F, 1.0F, 1.0F));
    }

    public Vec3f translation() {
        return this.translation;
    }

    public JointTransform copy() {
        return new JointTransform(this.translation.copy(), new Quaternionf(this.rotation), this.scale.copy());
    }

    /** Linear for translation and scale, spherical for rotation; t 0 gives from, 1 gives to. */
    public static JointTransform interpolate(JointTransform from, JointTransform to, float t) {
        return new JointTransform(lerp(from.translation, to.translation, t),
                new Quaternionf(from.rotation).slerp(to.rotation, t), lerp(from.scale, to.scale, t));
    }

    private static Vec3f lerp(Vec3f a, Vec3f b, float t) {
        return new Vec3f(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    public OpenMatrix4f toMatrix() {
        return OpenMatrix4f.fromJoml(new Matrix4f().translationRotateScale(this.translation.x, this.translation.y,
                this.translation.z, this.rotation.x, this.rotation.y, this.rotation.z, this.rotation.w,
                this.scale.x, this.scale.y, this.scale.z));
    }

    public static JointTransform fromMatrix(OpenMatrix4f matrix) {
        Matrix4f m = matrix.toJoml();
        Vector3f t = m.getTranslation(new Vector3f());
        Vector3f s = m.getScale(new Vector3f());
        return new JointTransform(new Vec3f(t.x, t.y, t.z), m.getNormalizedRotation(new Quaternionf()),
                new Vec3f(s.x, s.y, s.z));
    }

    /** dest = parent * joint rest transform * this transform. */
    public OpenMatrix4f getAnimationBoundMatrix(Joint joint, OpenMatrix4f parentTransform) {
        OpenMatrix4f bound = OpenMatrix4f.mul(parentTransform, joint.getLocalTransform(), null);
        return bound.mulBack(this.toMatrix());
    }
}
