/* Stand-in for Minecraft (1.20.1): Registry, a lookup between ids and registered values. The real
 * storage is MappedRegistry. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** register(registry, id, value): adds value under id and returns it. */
    @SuppressWarnings("unchecked")
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    /** key(): the key naming this registry. */
    ResourceKey<? extends Registry<T>> m_123023_();

    Optional<T> m_6612_(ResourceLocation id);

    T m_7745_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
