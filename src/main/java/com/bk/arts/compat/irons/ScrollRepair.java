/*
 * With Iron's Spells loaded, where scrolls are put to a weapon at an anvil, an art scroll works
 * there too: a weapon on the left and a stamped art scroll on the right give the weapon carrying
 * the scroll's art (ArtScrollItem.apply, so a clear scroll clears it and a weapon that takes no
 * art gives nothing), for one level, using the scroll up. Without Iron's the crafting recipe is
 * the only way, and anvils keep their vanilla behaviour.
 */
package com.bk.arts.compat.irons;

import com.bk.arts.mana.ManaPools;
import com.bk.arts.scroll.ArtScrollItem;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScrollRepair {
    private ScrollRepair() {}

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        if (!ManaPools.ironsLoaded() || !(event.getRight().m_41720_() instanceof ArtScrollItem)) return;
        ItemStack stamped = ArtScrollItem.apply(event.getRight(), event.getLeft());
        if (stamped.m_41619_()) return;
        event.setOutput(stamped);
        event.setCost(1);
        event.setMaterialCost(1);
    }
}
