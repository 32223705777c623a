/* Stand-in for Minecraft (1.20.1): ParticleOptions, what a level is asked to spawn: a particle type
 * plus its data. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType(). */
    ParticleType<?> m_6012_();
}
