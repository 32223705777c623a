/* Stand-in for Minecraft (1.20.1): MultiBufferSource, hands a renderer the vertex sink for a
 * render type. A stand-in written from the mod's calls; the host supplies the implementation. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType type);
}
