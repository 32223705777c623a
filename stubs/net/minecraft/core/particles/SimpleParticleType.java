/* Stand-in for Minecraft (1.20.1): SimpleParticleType, a particle type without data that is its own
 * options. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType m_6012_() { return this; }
}
