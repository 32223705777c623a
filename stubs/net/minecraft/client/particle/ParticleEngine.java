/* Stand-in for Minecraft (1.20.1): ParticleEngine, the client's live particles. A stand-in written
 * from the mod's calls, with no drawing: add records the particle (in the live list and in the list
 * of everything ever added), tick ticks the live ones and drops those no longer alive. Also the
 * sprite-set registration a particle type's provider is made from. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private final List<Particle> live = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();

    /** add. */
    public void m_107344_(Particle particle) {
        live.add(particle);
        added.add(particle);
    }

    /** tick. */
    public void m_107388_() {
        for (Particle particle : new ArrayList<>(live)) {
            particle.m_5989_();
        }
        live.removeIf(particle -> !particle.m_107276_());
    }

    /** The particles still alive. */
    public List<Particle> live() {
        return live;
    }

    /** Every particle added so far, in order. */
    public List<Particle> added() {
        return added;
    }

    /** Makes a particle type's provider from the type's sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create. */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
