/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the transform sheets of an animation, one per
 * joint name. */
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationClip {
    private final Map<String, TransformSheet> jointTransforms = new LinkedHashMap<>();

    public TransformSheet getJointTransform(String joint) {
        return this.jointTransforms.get(joint);
    }

    public void addJointTransform(String joint, TransformSheet sheet) {
        this.jointTransforms.put(joint, sheet);
    }

    public Map<String, TransformSheet> getJointTransforms() {
        return this.jointTransforms;
    }
}
