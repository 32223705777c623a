/* Stand-in for Minecraft (1.20.1): TextureAtlasSprite, one image's place in a texture atlas. A
 * stand-in: its name and its u/v bounds in the atlas. */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** getU0. */
    public float m_118409_() {
        return u0;
    }

    /** getU1. */
    public float m_118410_() {
        return u1;
    }

    /** getV0. */
    public float m_118411_() {
        return v0;
    }

    /** getV1. */
    public float m_118412_() {
        return v1;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
