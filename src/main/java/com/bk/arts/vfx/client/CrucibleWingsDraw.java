/*
 * Draws two mirrored wings of flat coloured quads anchored to the chest joint of the entity's
 * followed actor, and only while that actor plays the crucible wings attack animation. The cell
 * table is read once at class initialisation from a bundled JSON resource. render computes the
 * interpolated animation time, then an alpha and a fold angle from it, and emits one quad per cell
 * per side through the chest transform. A missing resource or malformed JSON makes class
 * initialisation fail.
 */
package com.bk.arts.vfx.client;

import com.bk.arts.util.AnimationIds;
import com.bk.arts.vfx.entity.VfxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Draws the wings of the crucible wings attack as glass cells attached to the
 * followed actor's chest joint, mirrored on both sides. The cells are loaded from
 * {@code crucible_wings.json}; the wings fade in and out with the animation time
 * and unfold from a folded angle during the first half second.
 */
public final class CrucibleWingsDraw {
	// [column, row, rgb] per cell
	private static final int[][] CELLS = load();

	private static int[][] load() {
		try (java.io.InputStream in = CrucibleWingsDraw.class.getResourceAsStream(
			"/assets/bks_weapon_arts/crucible_wings.json")) {
			com.google.gson.JsonArray data = com.google.gson.JsonParser.parseReader(
				new java.io.InputStreamReader(java.util.Objects.requireNonNull(in), java.nio.charset.StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonArray("cells");
			// Each cell keeps only its first three integers; a cell with fewer than three entries
			// throws.
			int[][] out = new int[data.size()][3];
			for (int i = 0; i < out.length; i++)
				for (int j = 0; j < 3; j++) out[i][j] = data.get(i).getAsJsonArray().get(j).getAsInt();
			return out;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void render(VfxEntity entity, PoseStack stack, MultiBufferSource buffers, float partialTick) {
		if (!(entity.followedActor() instanceof LivingEntity actor)) return;
		LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(actor, LivingEntityPatch.class);
		if (patch == null || patch.getClientAnimator() == null) return;
		var player = patch.getAnimator().getPlayerFor(null);
		if (player == null || player.getRealAnimation() == null) return;
		net.minecraft.resources.ResourceLocation playing = AnimationIds.id(player.getRealAnimation().get());
		// Matches on the path suffix only, so any namespace, or any path that ends in that name,
		// passes.
		if (playing == null || !playing.m_135815_().endsWith("biped_weapon_skill_crucible_wings_attack1")) return;

		// Interpolates between the previous and current elapsed time by partialTick, so motion
		// stays smooth between ticks.
		float t = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTick;
		// fade in from 0.15s and fade out before 2.95s
		float alpha = Math.max(0, Math.min(1, Math.min((t - 0.15f) / 0.2f, (2.95f - t) / 0.25f)));
		// Example: t = 0.25 gives min(0.5, 10.8) = 0.5, and t = 2.85 gives min(13.5, 0.4) = 0.4.
		// Outside 0.15 to 2.95 seconds the alpha is zero and nothing is drawn.
		if (alpha <= 0) return;
		var rig = patch.getArmature();
		var pose = patch.getClientAnimator().getPose(partialTick);

		// Rotates 180 degrees about Y, then applies the patch's model matrix. The chest's bound
		// transform in the current pose is then put in front of that, giving the chest frame
		// relative to the actor.
		OpenMatrix4f modelMatrix = new OpenMatrix4f().rotateDeg(180.0F, Vec3f.Y_AXIS).mulBack(patch.getModelMatrix(partialTick));
		OpenMatrix4f chest = rig.getBoundTransformFor(pose, rig.searchJointByName("Chest")).mulFront(modelMatrix);
		// the chest transform is relative to the actor; output is relative to this entity
		// root and entityPos are the interpolated positions of the actor and of this entity. Adding
		// root and subtracting entityPos moves each transformed point from actor-relative space into
		// this entity's local space, which pm then maps.
		Vec3 root = new Vec3(
			actor.f_19854_ + (actor.m_20185_() - actor.f_19854_) * partialTick,
			actor.f_19855_ + (actor.m_20186_() - actor.f_19855_) * partialTick,
			actor.f_19856_ + (actor.m_20189_() - actor.f_19856_) * partialTick);
		Vec3 entityPos = new Vec3(
			entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick,
			entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick,
			entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick);

		VertexConsumer out = buffers.m_6299_(VfxRenderTypes.solidGlass());
		Matrix4f pm = stack.m_85850_().m_252922_();
		Matrix3f nm = stack.m_85850_().m_252943_();
		// unfolds from 0.55 rad to flat over half a second, with a slight flutter
		double fold = 0.55 * (1 - Math.min(1, Math.max(0, (t - 0.15) / 0.5))) + 0.06 * Math.sin(t * 4);

		// side -1 and 1 mirror every cell across the chest's x axis. Example of the fold: at t =
		// 0.4 the unfold term is 0.55 * 0.5 = 0.275 rad, plus a flutter of 0.06 * sin(1.6), about
		// 0.06.
		for (int side : new int[]{-1, 1}) {
			for (int[] cell : CELLS) {
				int rgb = cell[2];
				for (int[] c : new int[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}}) {
					// Each cell is 0.05 units square. Column plus corner offset gives the distance
					// along the wing, which the fold splits between x by cos and z by sin, while
					// rows count down from 18 so row 0 sits highest. Example: column 3, corner 1
					// gives along 0.2, which at fold 0 lands at x = side * 0.38 and z = 0.23.
					double along = (cell[0] + c[0]) * 0.05;
					Vec3 mesh = new Vec3(
						side * (0.18 + along * Math.cos(fold)),
						0.2 + (18 - cell[1] - c[1]) * 0.05,
						0.23 + along * Math.sin(fold));
					Vec3 p = OpenMatrix4f.transform(chest, mesh).m_82549_(root).m_82546_(entityPos);
					// Every vertex gets the cell's rgb split into bytes, the faded alpha, a
					// constant UV, no overlay, a constant packed light and the fixed normal (0, 0,
					// 1). The four corner calls form one quad, in the order of the corner table.
					out.m_252986_(pm, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
						.m_85950_((rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha)
						.m_7421_(0.5f, 0.5f)
						.m_86008_(OverlayTexture.f_118083_).m_85969_(VfxDraw.FULL_BRIGHT)
						.m_252939_(nm, 0, 0, 1).m_5752_();
				}
			}
		}
	}
}
