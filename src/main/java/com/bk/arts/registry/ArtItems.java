/*
 * Registers the mod's items: the spectral greatsword whose blade_size property PiercerBlade drives
 * for the conjured blade, and the art scroll that stamps an art on a weapon.
 */
package com.bk.arts.registry;

import com.bk.arts.scroll.ArtScrollItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ArtItems {
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "bks_weapon_arts");

    public static final RegistryObject<Item> SPECTRAL_GREATSWORD =
            ITEMS.register("spectral_greatsword", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ART_SCROLL =
            ITEMS.register("art_scroll", () -> new ArtScrollItem(new Item.Properties().m_41487_(1)));

    private ArtItems() {}

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
