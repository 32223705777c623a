/*
 * The mod's attribute register, attached to the mod bus by BKWeaponArts. No code of the mod reads
 * an attribute of its own (the arts read vanilla and Epic Fight attributes), so it holds no entry.
 */
package com.bk.arts.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArtAttributes {
    private static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "bks_weapon_arts");

    private ArtAttributes() {}

    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
    }
}
