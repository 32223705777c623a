/*
 * The render types the effect renderers draw in: additive (glowing, blended by adding) and
 * translucent (alpha-blended) layers over a texture, and the untextured glass of the crucible
 * wings, whose vertices carry position, colour, uv, overlay, light and normal as quads. One
 * instance per texture and kind, so vertices of the same layer batch together.
 */
package com.bk.arts.vfx.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class VfxRenderTypes {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private VfxRenderTypes() {}

    private static RenderType type(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType additive(ResourceLocation texture) {
        return type("bks_weapon_arts_additive:" + texture);
    }

    public static RenderType translucent(ResourceLocation texture) {
        return type("bks_weapon_arts_translucent:" + texture);
    }

    public static RenderType solidGlass() {
        return type("bks_weapon_arts_solid_glass");
    }
}
