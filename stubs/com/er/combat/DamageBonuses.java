/* Stand-in for the Armaments API (com.er, mod id er_animations): DamageBonuses, through which other
 * mods add a bonus to a hit so it stacks with the Armaments' own. A stand-in: operation 0 adds the
 * value, 1 and 2 multiply by one plus the value, as attribute modifiers do. */
package com.er.combat;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class DamageBonuses {
    /** The hit's amount with the bonus applied. */
    public static float apply(LivingHurtEvent event, float amount, int operation, float value) {
        return operation == 0 ? amount + value : amount * (1.0F + value);
    }
}
