/* Stand-in for Minecraft (1.20.1): RenderType, a named set of draw states (shader, texture,
 * blending ...) vertices are batched under. Abstract, as in the game: mods take the game's own
 * types from its factories, one instance per texture. A stand-in: each keeps its name and
 * texture, as nothing is drawn with GL here. */
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    protected final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType textured(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + ":" + texture, key -> new RenderType(key) {});
    }

    /** eyes: the texture added onto what is behind it (additive blending), full bright. */
    public static RenderType m_110488_(ResourceLocation texture) {
        return textured("eyes", texture);
    }

    /** entityTranslucent: the texture alpha-blended over what is behind it. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
