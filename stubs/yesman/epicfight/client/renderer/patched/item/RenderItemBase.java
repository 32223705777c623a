/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): how an item is drawn in an Epic Fight hand.
 * The correction matrix is the tool joint's matrix from the given per-joint matrices (identity when
 * the joint is outside them); trailInfo is the item's trail, null when it has none. */
package yesman.epicfight.client.renderer.patched.item;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    public TrailInfo trailInfo() {
        return this.trailInfo;
    }

    public OpenMatrix4f getCorrectionMatrix(LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses) {
        Joint tool = entitypatch.getArmature().searchJointByName(hand == InteractionHand.OFF_HAND ? "Tool_L" : "Tool_R");
        if (tool == null || poses == null || tool.getId() < 0 || tool.getId() >= poses.length) {
            return new OpenMatrix4f();
        }
        return new OpenMatrix4f(poses[tool.getId()]);
    }
}
