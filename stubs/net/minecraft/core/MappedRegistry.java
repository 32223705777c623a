/* Stand-in for Minecraft (1.20.1): MappedRegistry, a registry held in real maps (id -> value and
 * value -> id, in registration order). A stand-in written from the mod's calls. */
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<net.minecraft.tags.TagKey<T>, java.util.Set<T>> tags = new java.util.HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds value under id; an id can be taken once. */
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
    }

    /** Puts value into tag (tag contents come from data packs in the game; here they are bound by hand). */
    public void addToTag(net.minecraft.tags.TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, t -> java.util.Collections.newSetFromMap(new IdentityHashMap<>())).add(value);
    }

    /** Whether value is in tag. */
    public boolean isInTag(net.minecraft.tags.TagKey<T> tag, T value) {
        java.util.Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    @Override
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public T m_7745_(ResourceLocation id) { return byId.get(id); }

    @Override
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    /** keySet. */
    public java.util.Set<ResourceLocation> m_6566_() { return java.util.Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        T value = byId.get(key.m_135782_());
        if (value == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return new Holder.Reference<>(value);
    }

    /** getTagNames(): the tags bound in this registry. */
    public java.util.stream.Stream<net.minecraft.tags.TagKey<T>> m_203613_() { return java.util.List.copyOf(tags.keySet()).stream(); }

    @Override
    public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
