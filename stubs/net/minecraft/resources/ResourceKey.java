/* Stand-in for Minecraft (1.20.1): ResourceKey, an id tied to the registry it belongs to (a
 * registry's own key has the root registry "minecraft:root"). A stand-in from the mod's calls. */
package net.minecraft.resources;

import java.util.Objects;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** create(registryKey, location). */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location, location);
    }

    /** createRegistryKey(location): the key of a registry itself. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        return new ResourceKey<>(ROOT, location);
    }

    public ResourceLocation m_135782_() { return location; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registryName.equals(registryName) && k.location.equals(location);
    }

    @Override
    public int hashCode() { return Objects.hash(registryName, location); }

    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
