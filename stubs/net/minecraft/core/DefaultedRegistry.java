/* Stand-in for Minecraft (1.20.1): DefaultedRegistry, a registry that answers a default id and
 * value (e.g. air) for anything unknown. A stand-in written from the mod's calls. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultId;

    public DefaultedRegistry(String defaultId, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultId = new ResourceLocation(defaultId);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = super.m_7745_(id);
        return value != null ? value : super.m_7745_(defaultId);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = super.m_7981_(value);
        return id != null ? id : defaultId;
    }
}
