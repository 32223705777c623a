/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the keyframes of one joint, sampled by time
 * with interpolation between the two surrounding keyframes (clamped to the first and last). */
package yesman.epicfight.api.animation;

import java.util.Arrays;
import java.util.Comparator;

import yesman.epicfight.api.utils.math.Vec3f;

public class TransformSheet {
    private Keyframe[] keyframes;

    public TransformSheet() {
        this(new Keyframe[0]);
    }

    public TransformSheet(Keyframe[] keyframes) {
        this.keyframes = keyframes.clone();
        Arrays.sort(this.keyframes, Comparator.comparingDouble(Keyframe::time));
    }

    public Keyframe[] getKeyframes() {
        return this.keyframes;
    }

    public JointTransform getInterpolatedTransform(float time) {
        if (this.keyframes.length == 0) {
            return JointTransform.empty();
        }
        if (time <= this.keyframes[0].time()) {
            return this.keyframes[0].transform().copy();
        }
        for (int i = 1; i < this.keyframes.length; i++) {
            Keyframe next = this.keyframes[i];
            if (time <= next.time()) {
                Keyframe prev = this.keyframes[i - 1];
                float span = next.time() - prev.time();
                float t = span <= 0.0F ? 1.0F : (time - prev.time()) / span;
                return JointTransform.interpolate(prev.transform(), next.transform(), t);
            }
        }
        return this.keyframes[this.keyframes.length - 1].transform().copy();
    }

    public Vec3f getInterpolatedTranslation(float time) {
        return this.getInterpolatedTransform(time).translation();
    }

    /** Replaces this sheet's keyframes with copies of the other's. */
    public void readFrom(TransformSheet other) {
        Keyframe[] copy = new Keyframe[other.keyframes.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = new Keyframe(other.keyframes[i].time(), other.keyframes[i].transform().copy());
        }
        this.keyframes = copy;
    }
}
