/* Stand-in for the Armaments API (com.er, mod id er_animations): ElementalSlash, the elemental look
 * a caster's blade takes for a number of ticks. A plain stand-in with no visuals: it keeps the last
 * look begun per caster. */
package com.er.combat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class ElementalSlash {
    private static final Map<LivingEntity, String> LOOKS = new WeakHashMap<>();

    /** The caster's blade takes the look named key for ticks game ticks. */
    public static synchronized void begin(LivingEntity caster, String key, int ticks) {
        LOOKS.put(caster, key);
    }
}
