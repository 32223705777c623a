/*
 * Per-entity memory of the coatings magical weapon trails have put on an entity's weapon, kept
 * beside WeaponArtCoatings' own memory so both forget together. Nothing in the mod records into it
 * yet; clear, called from WeaponArtCoatings.clear, empties it.
 */
package com.bk.arts.compat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class MagicalTrailCoatings {
    private static final Map<LivingEntity, String> COATED = new WeakHashMap<>();

    private MagicalTrailCoatings() {}

    public static synchronized void clear() {
        COATED.clear();
    }
}
