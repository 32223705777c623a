/* Stand-in for Minecraft (1.20.1): BakedModel, a model ready to render. A stand-in: nothing
 * renders here, so it is only a type. */
package net.minecraft.client.resources.model;

public interface BakedModel {
}
