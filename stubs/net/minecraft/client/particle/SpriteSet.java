/* Stand-in for Minecraft (1.20.1): SpriteSet, the texture frames of a particle type. A stand-in
 * written from the mod's calls. */
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /** get(age, lifetime): the frame for that point of the particle's life. */
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
