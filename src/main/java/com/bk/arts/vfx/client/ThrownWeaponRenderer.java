/*
 * Draws the thrown weapon of a surge entity using its owner's Epic Fight correction matrix, and
 * tells SurgeRenderer whether to skip the body. An empty stack returns false so the body is drawn.
 * Every other case returns true, even when the frame, owner or patch is missing and nothing is
 * drawn. The correction matrix is computed lazily and stored on the frame record, so later frames
 * reuse it.
 */
package com.bk.arts.vfx.client;

import com.bk.arts.vfx.effect.ThrownWeaponFrame;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Draws the thrown weapon carried by a {@link SurgeEntity} with its owner&rsquo;s
 * Epic Fight held-item correction matrix, computed once per frame record.
 * Returns false when the entity carries no weapon, true when the body must not
 * be drawn.
 */
public final class ThrownWeaponRenderer {
	private ThrownWeaponRenderer() {}

	public static boolean render(SurgeEntity entity, PoseStack stack, MultiBufferSource buffers, int light) {
		net.minecraft.world.item.ItemStack thrown = entity.thrownWeapon();
		if (thrown.m_41619_()) return false;
		ThrownWeaponFrame frame = entity.thrownWeaponFrame();
		if (frame == null) return true;
		// The owner is looked up in the entity's level from the frame's owner each time. An owner
		// that is not found or not living hides both the weapon and the body.
		if (!(entity.m_9236_().m_6815_(frame.owner) instanceof net.minecraft.world.entity.LivingEntity owner)) return true;
		yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch<?> patch =
			yesman.epicfight.world.capabilities.EpicFightCapabilities.getEntityPatch(
				owner, yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch.class);
		if (patch == null) return true;
		if (frame.itemCorrection == null) {
			yesman.epicfight.client.renderer.patched.item.RenderItemBase renderer =
				yesman.epicfight.client.ClientEngine.getInstance().renderEngine.getItemRenderer(thrown);
			// Always computed for the main hand, from the matrices stored on the frame.
			frame.itemCorrection = renderer.getCorrectionMatrix(patch, InteractionHand.MAIN_HAND, frame.matrices);
		}
		stack.m_85836_();
		yesman.epicfight.api.utils.math.MathUtils.mulStack(stack, frame.itemCorrection);
		// Renders with the owner as context in the third-person right-hand display context. This
		// happens inside the push and pop, so the correction does not carry over to later draws.
		net.minecraft.client.Minecraft.m_91087_().f_91063_.f_109055_
			.m_269530_(owner, thrown, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, stack, buffers, light);
		stack.m_85849_();
		return true;
	}
}
