/* Stand-in for Minecraft (1.20.1): RegistryAccess, the set of registries a level can reach (the
 * built-in ones plus data-driven ones such as damage types), held in a real map by registry key.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** Makes registry reachable under key. */
    public <E> RegistryAccess put(ResourceKey<? extends Registry<E>> key, Registry<E> registry) {
        registries.put(key, registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) registry;
    }
}
