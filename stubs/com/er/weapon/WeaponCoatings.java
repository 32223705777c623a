/* Stand-in for the Armaments API (com.er, mod id er_animations): WeaponCoatings, the coatings a
 * weapon carries (fire, frost, sculk ...). A stand-in written from the mod's reflective calls: each
 * coating is kept per weapon stack with the game time it runs out (never, for the untimed one); a
 * new coating replaces the old. Every export answers whether the weapon was coated. A coating shows
 * its school's wake: the untimed one among the weapon's natural visual wakes (before its own
 * element's, from WeaponRoster), a timed art coating as the wake of the ticks it runs. */
package com.er.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class WeaponCoatings {
    private static final Map<ItemStack, Coating> COATINGS = new WeakHashMap<>();
    /** The wake each coating school shows; a school not listed shows under its own name. */
    private static final Map<String, String> WAKES = Map.of("fire", "fiery", "frost", "frosty",
            "lightning", "storm", "gravity", "magic", "sculk", "dark", "blood", "bloody", "poison", "poisonous");

    private record Coating(String school, long until) {
    }

    /** Untimed: the coating stays until another replaces it. */
    public static boolean apply(ItemStack weapon, String school, long gameTime) {
        return coat(weapon, school, Long.MAX_VALUE);
    }

    public static boolean applyWeaponArt(ItemStack weapon, String school, long gameTime, int ticks) {
        return ticks > 0 && coat(weapon, school, gameTime + ticks);
    }

    public static boolean applyTimedWeaponArt(LivingEntity entity, InteractionHand hand, String school,
            long gameTime, int ticks) {
        return entity != null && hand != null && applyWeaponArt(entity.m_21120_(hand), school, gameTime, ticks);
    }

    /** The school the weapon is coated with at this game time, or null. */
    public static synchronized String coating(ItemStack weapon, long gameTime) {
        Coating coating = weapon == null ? null : COATINGS.get(weapon);
        return coating == null || gameTime >= coating.until ? null : coating.school;
    }

    /** The wakes the weapon shows outside an art: its untimed coating's, then its own element's. */
    public static synchronized List<String> naturalVisualWakes(ItemStack weapon) {
        List<String> wakes = new ArrayList<>();
        Coating coating = COATINGS.get(weapon);
        if (coating != null && coating.until == Long.MAX_VALUE) wakes.add(WAKES.getOrDefault(coating.school, coating.school));
        WeaponRoster.Definition definition = WeaponRoster.get(weapon.m_41720_());
        if (definition != null && !definition.wake().isEmpty()) wakes.add(definition.wake());
        return wakes;
    }

    /** The wake of the timed art coating running at this game time, or null. */
    public static synchronized String wake(ItemStack weapon, long gameTime) {
        Coating coating = COATINGS.get(weapon);
        if (coating == null || coating.until == Long.MAX_VALUE || gameTime >= coating.until) return null;
        return WAKES.getOrDefault(coating.school, coating.school);
    }

    private static synchronized boolean coat(ItemStack weapon, String school, long until) {
        if (weapon == null || weapon.m_41619_() || school == null || school.isBlank()) return false;
        COATINGS.put(weapon, new Coating(school, until));
        return true;
    }
}
