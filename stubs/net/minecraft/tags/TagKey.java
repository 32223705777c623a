/* Stand-in for Minecraft (1.20.1): TagKey, the name of a tag within a registry (e.g. an item tag).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** location(), the record accessor under its SRG name. */
    public ResourceLocation f_203868_() { return location; }

    @Override
    public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
