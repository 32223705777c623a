/*
 * The render types the effect renderers draw in: additive (glowing, blended by adding) and
 * translucent (alpha-blended) layers over a texture, and the untextured glass of the crucible
 * wings, whose vertices carry position, colour, uv, overlay, light and normal as quads. The game's
 * own entity types take exactly those vertices; the glass samples the game's white texture, so
 * only the vertex colour shows. The game keeps one instance per texture and kind, so vertices of
 * the same layer batch together.
 */
package com.bk.arts.vfx.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class VfxRenderTypes {
    private static final ResourceLocation WHITE = new ResourceLocation("textures/misc/white.png");

    private VfxRenderTypes() {}

    public static RenderType additive(ResourceLocation texture) {
        return RenderType.m_110488_(texture);
    }

    public static RenderType translucent(ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    public static RenderType solidGlass() {
        return RenderType.m_110473_(WHITE);
    }
}
