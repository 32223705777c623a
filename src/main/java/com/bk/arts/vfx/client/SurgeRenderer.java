/*
 * Renders a surge entity through a chain of fallbacks. A carried thrown weapon replaces
 * everything, a NONE body draws nothing, and a MARBLE body is handed to MarbleDraw. Any other body
 * draws a tumbling textured cube, plus a larger animated shell unless the body is SOLID.
 * Orientation follows the entity's m_20184_ vector, age-driven spin is added on top, and all
 * transforms sit inside one push and pop of the pose stack.
 */
package com.bk.arts.vfx.client;

import com.bk.arts.vfx.entity.SurgeBody;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.flight.MarbleDraw;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a surge entity: its thrown weapon if it carries one, the marble body,
 * or a tumbling textured core sized by the live body size, wrapped in an
 * animated flame or implode shell.
 */
public class SurgeRenderer extends EntityRenderer<SurgeEntity> {
	private static ResourceLocation tex(String name) {
		return new ResourceLocation("bks_weapon_arts", "textures/vfx/" + name + ".png");
	}

	private static final ResourceLocation CORE = tex("body_core");
	private static final ResourceLocation FLAME = tex("body_flame");
	private static final ResourceLocation IMPLODE = tex("body_implode");
	private static final int SHELL_FRAMES = 8;
	/** The shell is drawn larger than the core. */
	private static final float SHELL_SCALE = 1.32f;

	public SurgeRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0f;
	}

	@Override
	public ResourceLocation m_5478_(SurgeEntity entity) {
		return CORE;
	}

	@Override
	public void m_7392_(SurgeEntity entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int light) {
		// A carried thrown weapon is drawn instead of the body.
		if (ThrownWeaponRenderer.render(entity, stack, buffers, light)) return;
		SurgeBody body = entity.body();
		if (body == SurgeBody.NONE) return;

		if (body == SurgeBody.MARBLE) {
			MarbleDraw.render(entity, partialTick, stack, buffers);
			return;
		}

		float size = entity.bodySize(partialTick);
		// Sizes at or below 0.01 are skipped entirely, before the pose stack is pushed.
		if (size <= 0.01f) return;
		float age = entity.ageWith(partialTick);
		int tint = entity.tint();

		stack.m_85836_();
		Vec3 v = entity.m_20184_();
		// Below this squared length the direction is undefined, so no aim rotation is applied and
		// only the tumble remains. Otherwise yaw is atan2 of z over x and pitch is atan2 of y over
		// the horizontal length, both in degrees.
		if (v.m_82556_() > 1.0e-6) {
			double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
			stack.m_252781_(Axis.f_252436_.m_252977_((float) (Math.atan2(v.f_82481_, v.f_82479_) * 180.0 / Math.PI)));
			stack.m_252781_(Axis.f_252403_.m_252977_((float) (Math.atan2(v.f_82480_, horizontal) * 180.0 / Math.PI)));
		}
		// Example: at age 10 the core has turned 130 degrees about the first axis and 90 about the
		// second.
		stack.m_252781_(Axis.f_252529_.m_252977_(age * 13.0f));
		stack.m_252781_(Axis.f_252436_.m_252977_(age * 9.0f));

		// Dark bodies draw the core translucent and slightly dimmed; the rest additive.
		boolean dimHusk = body.isDark();
		VertexConsumer core = buffers.m_6299_(dimHusk
			? VfxRenderTypes.translucent(CORE)
			: VfxRenderTypes.additive(CORE));
		// Dark bodies use alpha 0.95 with the translucent type, and others use 1.0 with the
		// additive type. The last two arguments are the full 0 to 1 range, the same slot the shell
		// fills from frameWindow.
		VfxDraw.cube(stack, core, size, tint, dimHusk ? 0.95f : 1.0f, 0.0f, 1.0f);

		if (body != SurgeBody.SOLID) {
			ResourceLocation shell = body == SurgeBody.COLLAPSING ? IMPLODE : FLAME;
			// The shell cycles through its frames and counter-rotates against the tumble.
			float scroll = (age * 0.16f) % 1.0f;
			float[] frame = VfxDraw.frameWindow(scroll, SHELL_FRAMES);
			stack.m_252781_(Axis.f_252403_.m_252977_(-age * 17.0f));
			VertexConsumer shell2 = buffers.m_6299_(VfxRenderTypes.additive(shell));
			// Drawn after the extra rotation, which stacks on the core's tumble rather than
			// replacing it. The shell is scaled by SHELL_SCALE from the same live size.
			VfxDraw.cube(stack, shell2, size * SHELL_SCALE, tint, 1.0f, frame[0], frame[1]);
		}
		// Pops the single push above; every path that pushed reaches this line.
		stack.m_85849_();
	}
}
