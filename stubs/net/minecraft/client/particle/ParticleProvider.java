/* Stand-in for Minecraft (1.20.1): ParticleProvider, the factory that makes a particle of one type
 * from its options. A stand-in written from the mod's calls. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public interface ParticleProvider<T extends ParticleOptions> {
    /** createParticle. */
    Particle m_6966_(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd);
}
