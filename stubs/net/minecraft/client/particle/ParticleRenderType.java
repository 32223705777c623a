/* Stand-in for Minecraft (1.20.1): ParticleRenderType, the batch a particle is drawn in. A
 * stand-in: named markers only, as nothing is drawn with GL here. */
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** PARTICLE_SHEET_TRANSLUCENT. */
    ParticleRenderType f_107431_ = new Named("PARTICLE_SHEET_TRANSLUCENT");

    record Named(String name) implements ParticleRenderType {
    }
}
