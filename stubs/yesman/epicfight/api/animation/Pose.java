/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the transforms of the joints at one moment,
 * keyed by joint name; a joint without an entry stands at its rest transform. */
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

public class Pose {
    private final Map<String, JointTransform> jointTransformData = new HashMap<>();

    public Map<String, JointTransform> getJointTransformData() {
        return this.jointTransformData;
    }

    /** The joint's transform, or a fresh identity transform (not stored) when it has none. */
    public JointTransform orElseEmpty(String joint) {
        JointTransform transform = this.jointTransformData.get(joint);
        return transform == null ? JointTransform.empty() : transform;
    }
}
