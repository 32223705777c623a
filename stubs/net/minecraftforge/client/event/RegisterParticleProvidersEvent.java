/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the mod bus on the client so mods name how
 * each of their particle types is made from the type's sprite set. The host reads them back. */
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
            ParticleEngine.SpriteParticleRegistration<T> registration) {
        spriteSets.put(type, registration);
    }

    public Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> getSpriteSets() {
        return spriteSets;
    }
}
