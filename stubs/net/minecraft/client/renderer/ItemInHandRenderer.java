/* Stand-in for Minecraft (1.20.1): ItemInHandRenderer, draws an item held by an entity. A stand-in:
 * drawing is plain here, so the call only receives its arguments. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    /** renderItem. */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffers, int light) {
    }
}
