/* Stand-in for Minecraft (1.20.1): EntityRenderer, draws one kind of entity. A stand-in written from
 * the mod's calls: subclasses supply the texture and the drawing; the base draws nothing. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius. */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** getTextureLocation. */
    public abstract ResourceLocation m_5478_(T entity);

    /** render. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
    }
}
