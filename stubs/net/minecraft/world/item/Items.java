/* Stand-in for Minecraft (1.20.1): Items, the vanilla items the stand-ins need (air, the item of an
 * empty stack), registered in BuiltInRegistries. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** AIR. */
    public static final Item f_41852_ = Registry.m_122965_(BuiltInRegistries.f_257033_,
            new ResourceLocation("minecraft", "air"), new Item(new Item.Properties()));
}
