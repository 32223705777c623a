/*
 * The coatings magical weapon trails put on an entity's weapon, forgotten together with
 * WeaponArtCoatings' own memory. No trail in the mod coats a weapon, so clear, called from
 * WeaponArtCoatings.clear, has nothing to empty.
 */
package com.bk.arts.compat;

public final class MagicalTrailCoatings {
    private MagicalTrailCoatings() {}

    public static void clear() {}
}
