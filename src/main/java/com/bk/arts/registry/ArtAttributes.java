/*
 * The mod's attribute registration, called by BKWeaponArts with the mod bus. No code of the mod
 * reads an attribute of its own (the arts read vanilla and Epic Fight attributes), so there is
 * nothing to register.
 */
package com.bk.arts.registry;

import net.minecraftforge.eventbus.api.IEventBus;

public final class ArtAttributes {
    private ArtAttributes() {}

    public static void register(IEventBus bus) {
    }
}
