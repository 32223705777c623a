/* Stand-in for Forge (47, Minecraft 1.20.1): a handle to an entry a DeferredRegister will
 * register; get() looks it up in the registry and fails while it is not registered yet. */
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation id;
    private final java.util.function.Supplier<IForgeRegistry<?>> registry;

    RegistryObject(ResourceLocation id, java.util.function.Supplier<IForgeRegistry<?>> registry) {
        this.id = id;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        IForgeRegistry<?> filled = registry.get();
        if (filled == null || !filled.containsKey(id)) throw new NullPointerException("Registry Object not present: " + id);
        return (T) filled.getValue(id);
    }
}
