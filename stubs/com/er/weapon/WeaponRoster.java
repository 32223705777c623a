/* Stand-in for the Armaments API (com.er, mod id er_animations): WeaponRoster, each Armaments
 * weapon's definition. A stand-in written from the mod's reflective calls (get(Item), then
 * somber()): the unique weapons the arts name are somber (they take no affinity) and show their own
 * element's wake; any other Armaments weapon is a regular one with none; an item of another mod has
 * no definition. */
package com.er.weapon;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class WeaponRoster {
    /** somber: a unique weapon; wake: the wake its own element shows ("" for none). */
    public record Definition(boolean somber, String wake) {
    }

    private static final Map<String, String> UNIQUE_WAKES = Map.of(
            "dark_moon_greatsword", "frosty",
            "golden_order_greatsword", "holy",
            "blasphemous_blade", "fiery",
            "moonknight_greatsword", "glintstone",
            "moonknight_greatsword_spectral", "glintstone");

    private WeaponRoster() {}

    public static Definition get(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null || !ArmamentsWeapons.MOD_ID.equals(id.m_135827_())) return null;
        String wake = UNIQUE_WAKES.get(id.m_135815_());
        return new Definition(wake != null, wake == null ? "" : wake);
    }
}
