/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a joint hierarchy. getBoundTransformFor multiplies,
 * from the root down to the joint, each joint's rest transform by its pose transform, giving the
 * joint's matrix in model space. Joint ids are the joints' depth-first order. */
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    public final Joint rootJoint;
    private final Map<String, Joint> joints = new LinkedHashMap<>();
    private final Map<Joint, Joint> parents = new LinkedHashMap<>();

    public Armature(Joint rootJoint) {
        this.rootJoint = rootJoint;
        this.index(rootJoint, null);
    }

    private void index(Joint joint, Joint parent) {
        this.joints.put(joint.getName(), joint);
        this.parents.put(joint, parent);
        for (Joint child : joint.getSubJoints()) {
            this.index(child, joint);
        }
    }

    /** The joint with that name, or null. */
    public Joint searchJointByName(String name) {
        return this.joints.get(name);
    }

    public int getJointNumber() {
        return this.joints.size();
    }

    public List<Joint> getJoints() {
        return Collections.unmodifiableList(new ArrayList<>(this.joints.values()));
    }

    /** Model-space matrix of the joint in the pose; identity for a joint outside this armature. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        List<Joint> chain = new ArrayList<>();
        for (Joint j = joint; j != null && this.parents.containsKey(j); j = this.parents.get(j)) {
            chain.add(0, j);
        }
        OpenMatrix4f bound = new OpenMatrix4f();
        for (Joint j : chain) {
            bound = pose.orElseEmpty(j.getName()).getAnimationBoundMatrix(j, bound);
        }
        return bound;
    }
}
