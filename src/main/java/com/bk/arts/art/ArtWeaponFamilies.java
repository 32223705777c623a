/*
 * Looks up a weapon family name through an optional roster class found by reflection, and returns
 * an empty string whenever that class, its methods or the lookup are unavailable.
 */
package com.bk.arts.art;

import java.lang.reflect.Method;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Resolves weapon families reflectively without hard-linking the roster class. */
public final class ArtWeaponFamilies {
    private static Method get;
    private static Method family;
    private static boolean probed;

    private ArtWeaponFamilies() {}

    public static String family(ItemStack stack) {
        // The probe runs once; it loads the class with false so the class is not initialized, and
        // any failure leaves get null so every later call returns at once.
        if (!probed) {
            probed = true;
            try {
                Class<?> type = Class.forName("com.er.weapon.WeaponRoster", false,
                        ArtWeaponFamilies.class.getClassLoader());
                get = type.getMethod("get", Item.class);
                family = get.getReturnType().getMethod("family");
            } catch (ReflectiveOperationException | LinkageError absent) {
                get = null;
            }
        }
        if (get == null || stack.m_41619_()) return "";
        try {
            Object definition = get.invoke(null, stack.m_41720_());
            // A null definition or a throwing call yields an empty string, which ArtSwingSounds
            // treats as no family.
            return definition == null ? "" : (String) family.invoke(definition);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
            return "";
        }
    }
}
