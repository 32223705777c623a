/* Stand-in for Forge (47, Minecraft 1.20.1): a Forge registry over a vanilla Registry, so that
 * what is registered here is also seen through BuiltInRegistries (and the reverse). */
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;

    public ForgeRegistry(Registry<V> vanilla) {
        this.vanilla = vanilla;
    }

    @Override
    public ResourceKey<? extends Registry<V>> getRegistryKey() {
        return vanilla.m_123023_();
    }

    @Override
    public void register(ResourceLocation key, V value) {
        Registry.m_122965_(vanilla, key, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return vanilla.m_7804_(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return vanilla.m_7745_(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla.m_7981_(value);
    }
}
