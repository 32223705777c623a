/* Stand-in for Minecraft (1.20.1): TextureSheetParticle, a camera-facing quad particle drawn with
 * one sprite of the particle atlas, whose u/v bounds it takes. A stand-in written from the mod's
 * calls. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    /** sprite. */
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** setSprite. */
    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }

    @Override
    protected float m_5970_() {
        return f_108321_.m_118409_();
    }

    @Override
    protected float m_5952_() {
        return f_108321_.m_118410_();
    }

    @Override
    protected float m_5951_() {
        return f_108321_.m_118411_();
    }

    @Override
    protected float m_5950_() {
        return f_108321_.m_118412_();
    }
}
