/* Stand-in for Forge (47, Minecraft 1.20.1): a handle to an entry a DeferredRegister will
 * register; get() looks it up in the registry and fails while it is not registered yet. */
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<?> registry;

    RegistryObject(ResourceLocation id, IForgeRegistry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!registry.containsKey(id)) throw new NullPointerException("Registry Object not present: " + id);
        return (T) registry.getValue(id);
    }
}
