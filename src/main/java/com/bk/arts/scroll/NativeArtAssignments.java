/*
 * Arts that data packs give items through item tags: an item in the tag
 * "bks_weapon_arts:arts/<art>" natively carries that art ("arts/stomp" gives "stomp",
 * "arts/vacuum_slash" gives "bks_weapon_arts:vacuum_slash"; with several such tags the first by
 * name wins). Each item's answer is worked out once from the current tags and kept until
 * invalidate, which BKWeaponArts calls whenever tags are reloaded.
 */
package com.bk.arts.scroll;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class NativeArtAssignments {
    private static final String PREFIX = "arts/";
    /** Per item: its assigned art id, or "" for none. */
    private static final Map<Item, String> BY_ITEM = new ConcurrentHashMap<>();

    private NativeArtAssignments() {}

    /** The art an item tag assigns to the stack's item, or null. */
    static String of(ItemStack stack) {
        String art = BY_ITEM.computeIfAbsent(stack.m_41720_(), item -> derive(stack));
        return art.isEmpty() ? null : art;
    }

    private static String derive(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_203613_()
                .filter(tag -> "bks_weapon_arts".equals(tag.f_203868_().m_135827_())
                        && tag.f_203868_().m_135815_().startsWith(PREFIX))
                .sorted(Comparator.comparing(tag -> tag.f_203868_().toString()))
                .filter(stack::m_204117_)
                .map(tag -> ArtStamp.canonical(tag.f_203868_().m_135815_().substring(PREFIX.length())))
                .findFirst().orElse("");
    }

    public static void invalidate() {
        BY_ITEM.clear();
    }
}
