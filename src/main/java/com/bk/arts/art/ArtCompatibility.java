/*
 * Holds the three checks that decide which preset namespaces this mod wraps, which skill
 * descriptors may be bound, and which item stacks qualify for arts; an item qualifies by namespace
 * or by either of two opt-in item tags.
 */
package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Shared policy boundary for preset ownership and external-weapon opt-in. */
public final class ArtCompatibility {
    /**
     * Either tag opts an item from any other mod in: this mod's external_weapons tag or
     * er_animations' tag of the same name.
     */
    private static final TagKey<Item> EXTERNAL = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation(BKWeaponArts.MOD_ID, "external_weapons"));
    private static final TagKey<Item> ARMAMENTS_EXTERNAL = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("er_animations", "external_weapons"));

    private ArtCompatibility() {}

    /** Namespaces whose weapon presets this mod owns. */
    public static boolean ownsPresetNamespace(String namespace) {
        return "er_animations".equals(namespace) || BKWeaponArts.MOD_ID.equals(namespace)
                || "bks_spellcraft".equals(namespace);
    }

    /** Explicitly bind omitted namespaces without granting arbitrary target-mod IDs. */
    public static boolean allowsSkillId(String descriptor) {
        // A descriptor without a colon counts as epicfight, so "guard" passes; "bks_spellcraft:x"
        // passes; "other:x" fails; ":x" has an empty namespace and fails.
        if (descriptor == null || descriptor.isBlank()) return false;
        int colon = descriptor.indexOf(':');
        String namespace = colon < 0 ? "epicfight" : descriptor.substring(0, colon);
        return "epicfight".equals(namespace) || ownsPresetNamespace(namespace);
    }

    public static boolean allows(ItemStack stack) {
        // Empty or null stacks never qualify; an item with no registry id fails before any tag
        // test.
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id != null
                && (ownsPresetNamespace(id.m_135827_())
                || stack.m_204117_(EXTERNAL)
                || stack.m_204117_(ARMAMENTS_EXTERNAL));
    }
}
