/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): one joint of an armature, with its id (index
 * in the armature), its rest transform relative to the parent joint and its child joints. */
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    public static final Joint EMPTY = new Joint("empty", -1, new OpenMatrix4f());

    private final String name;
    private final int id;
    private final OpenMatrix4f localTransform;
    private final List<Joint> subJoints = new ArrayList<>();

    public Joint(String name, int id, OpenMatrix4f localTransform) {
        this.name = name;
        this.id = id;
        this.localTransform = localTransform;
    }

    public Joint addSubJoint(Joint joint) {
        this.subJoints.add(joint);
        return this;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    /** A copy of the rest transform relative to the parent joint. */
    public OpenMatrix4f getLocalTransform() {
        return new OpenMatrix4f(this.localTransform);
    }

    public List<Joint> getSubJoints() {
        return Collections.unmodifiableList(this.subJoints);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
