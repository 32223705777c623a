/* Stand-in for Minecraft (1.20.1): ParticleType, a kind of particle; its id is the one it is
 * registered under in BuiltInRegistries. A stand-in written from the mod's calls. */
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: whether it shows even when particles are turned down (none are, here). */
    protected ParticleType(boolean overrideLimiter) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(this);
        return id != null ? id.toString() : "unregistered particle type";
    }
}
