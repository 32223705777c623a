/* Stand-in for Minecraft (1.20.1): Registries, the keys naming each registry.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Item;

public final class Registries {
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");
    /** DIMENSION. */
    public static final ResourceKey<Registry<net.minecraft.world.level.Level>> f_256858_ = key("dimension");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
