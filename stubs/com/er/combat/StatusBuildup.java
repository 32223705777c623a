/* Stand-in for the Armaments API (com.er, mod id er_animations): StatusBuildup, the status
 * buildups (poison, rot, bleed, frostbite, sleep, madness, death) that gather on a creature. A
 * stand-in with no proc effects: buildup adds up per creature and status. */
package com.er.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class StatusBuildup {
    private static final Map<LivingEntity, Map<String, Float>> BUILDUP = new WeakHashMap<>();

    /** Adds buildup of the status to the target; false when nothing was added. */
    public static synchronized boolean add(LivingEntity target, LivingEntity source, String status, float amount) {
        if (target == null || status == null || !(amount > 0.0F)) return false;
        BUILDUP.computeIfAbsent(target, key -> new HashMap<>()).merge(status, amount, Float::sum);
        return true;
    }

    /** The buildup of the status gathered on the target so far. */
    public static synchronized float buildup(LivingEntity target, String status) {
        Map<String, Float> statuses = BUILDUP.get(target);
        return statuses == null ? 0.0F : statuses.getOrDefault(status, 0.0F);
    }
}
