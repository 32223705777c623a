/*
 * The art an item carries. A stamp written into the item's tag by a scroll wins; an item without
 * one carries its native art: the one an item tag assigns (NativeArtAssignments), else the built-in
 * default of DefaultArts. Ids come back in the form DefaultArts stores, which set also writes: a
 * built-in WeaponArt by its bare id ("stomp"), any other art by its full id
 * ("bks_weapon_arts:vacuum_slash"), so a stamped default equals DefaultArts.forStack and a roster
 * art reads "bks_weapon_arts:<art>" as RosterStances expects.
 */
package com.bk.arts.scroll;

import com.bk.arts.art.DefaultArts;
import com.bk.arts.art.WeaponArt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ArtStamp {
    private static final String KEY = "bks_weapon_arts:art";

    private ArtStamp() {}

    /** The art id on the item, or null when it has none. */
    public static String get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(KEY)) {
            return tag.m_128461_(KEY);
        }
        String assigned = NativeArtAssignments.of(stack);
        return assigned != null ? assigned : DefaultArts.forStack(stack);
    }

    /** Stamps the art on the item, replacing any earlier stamp. */
    public static void set(ItemStack stack, String id) {
        stack.m_41784_().m_128359_(KEY, canonical(id));
    }

    /** "bks_weapon_arts:stomp" becomes "stomp"; "vacuum_slash" becomes "bks_weapon_arts:vacuum_slash". */
    static String canonical(String id) {
        WeaponArt art = ArtCatalogue.art(id);
        return art != null ? art.id() : id.indexOf(':') < 0 ? "bks_weapon_arts:" + id : id;
    }
}
