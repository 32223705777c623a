/* Stand-in for Minecraft (1.20.1): RenderType, a named set of draw states (shader, texture,
 * blending ...) vertices are batched under. A stand-in: only the name, as nothing is drawn with GL
 * here. */
package net.minecraft.client.renderer;

public class RenderType {
    protected final String name;

    public RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
