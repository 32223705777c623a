/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the biped armature. The joints carry plain rest
 * offsets in blocks (y up, the body facing -z in model space, so its right side is +x); they are not the mod's real rig. */
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public final class Armatures {
    private static int nextId;

    public static final Armature BIPED = biped();

    private static Joint joint(String name, float x, float y, float z, Joint... children) {
        Joint joint = new Joint(name, nextId++, OpenMatrix4f.createTranslation(x, y, z));
        for (Joint child : children) {
            joint.addSubJoint(child);
        }
        return joint;
    }

    private static Armature biped() {
        // Each joint takes the next id, so the ids run from 0 to the joint count - 1.
        Joint root = new Joint("Root", nextId++, OpenMatrix4f.createTranslation(0.0F, 0.75F, 0.0F));
        root.addSubJoint(joint("Thigh_R", 0.12F, 0.0F, 0.0F,
                joint("Leg_R", 0.0F, -0.375F, 0.0F, joint("Knee_R", 0.0F, -0.375F, 0.0F))));
        root.addSubJoint(joint("Thigh_L", -0.12F, 0.0F, 0.0F,
                joint("Leg_L", 0.0F, -0.375F, 0.0F, joint("Knee_L", 0.0F, -0.375F, 0.0F))));
        Joint torso = joint("Torso", 0.0F, 0.0F, 0.0F);
        Joint chest = joint("Chest", 0.0F, 0.375F, 0.0F);
        torso.addSubJoint(chest);
        chest.addSubJoint(joint("Head", 0.0F, 0.375F, 0.0F));
        chest.addSubJoint(joint("Shoulder_R", 0.3F, 0.3F, 0.0F,
                joint("Arm_R", 0.0F, -0.1F, 0.0F, joint("Elbow_R", 0.0F, -0.25F, 0.0F,
                        joint("Hand_R", 0.0F, -0.3F, 0.0F, joint("Tool_R", 0.0F, -0.1F, 0.0F))))));
        chest.addSubJoint(joint("Shoulder_L", -0.3F, 0.3F, 0.0F,
                joint("Arm_L", 0.0F, -0.1F, 0.0F, joint("Elbow_L", 0.0F, -0.25F, 0.0F,
                        joint("Hand_L", 0.0F, -0.3F, 0.0F, joint("Tool_L", 0.0F, -0.1F, 0.0F))))));
        root.addSubJoint(torso);
        return new Armature(root);
    }
}
