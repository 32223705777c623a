/*
 * Reads the essence stamped on an item: the name of an Element kept under one key of the item's
 * tag. Element.of(ItemStack) lets such a stamp override the weapon's inherent element. An item
 * without the key, or whose value names no element or NONE, is unstamped.
 */
package com.bk.arts.essence;

import com.bk.arts.vfx.effect.Element;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class EssenceStamp {
    private static final String KEY = "bks_weapon_arts:essence";

    private EssenceStamp() {}

    /** The stamped element, or null for an unstamped item. */
    public static Element get(ItemStack stack) {
        CompoundTag tag = stack == null || stack.m_41619_() ? null : stack.m_41783_();
        if (tag == null || !tag.m_128441_(KEY)) {
            return null;
        }
        String name = tag.m_128461_(KEY).toUpperCase(Locale.ROOT);
        for (Element element : Element.values()) {
            if (element != Element.NONE && element.name().equals(name)) {
                return element;
            }
        }
        return null;
    }
}
