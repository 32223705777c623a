/*
 * Registers the client item-model properties at client setup, on the main thread: the art
 * scroll's bks_weapon_arts:stamped (0 blank, 1 a clear scroll, 2 carrying an art), which its item
 * model switches textures on, and the Spectral Greatsword's blade_size through
 * PiercerBlade.registerProperties.
 */
package com.bk.arts.client;

import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class ArtScrollProperties {
    public static final ResourceLocation STAMPED = new ResourceLocation("bks_weapon_arts", "stamped");

    private ArtScrollProperties() {}

    public static void register(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            ItemProperties.register(ArtItems.ART_SCROLL.get(), STAMPED,
                    (stack, level, entity, seed) -> stamped(stack));
            PiercerBlade.registerProperties();
        });
    }

    static float stamped(ItemStack stack) {
        String id = ArtStamp.get(stack);
        return id == null ? 0.0F : ArtCatalogue.isClearScroll(id) ? 1.0F : 2.0F;
    }
}
