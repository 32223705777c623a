/*
 * Adds a damage bonus to a hit. With the Armaments API loaded the bonus goes to its DamageBonuses
 * export, reached by reflection, so it stacks with the Armaments' own bonuses on the same hit;
 * otherwise, or once that export has failed, it is applied here the way an attribute modifier of
 * that operation would: 0 adds the value, 1 and 2 multiply by one plus the value.
 */
package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Method;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.ModList;

public final class DamageBonusLink {
    private static boolean probed;
    private static Method apply;

    private DamageBonusLink() {}

    private static synchronized Method export() {
        if (!ModList.get().isLoaded("er_animations")) return null;
        if (!probed) {
            probed = true;
            try {
                apply = Class.forName("com.er.combat.DamageBonuses", false, DamageBonusLink.class.getClassLoader())
                        .getMethod("apply", LivingHurtEvent.class, float.class, int.class, float.class);
            } catch (ReflectiveOperationException | LinkageError exception) {
                BKWeaponArts.LOGGER.warn("Armaments damage bonus API unavailable; bonuses applied alone", exception);
            }
        }
        return apply;
    }

    /** The amount with the bonus; the event itself is left for the caller to update. */
    public static float apply(LivingHurtEvent event, float amount, int operation, float value) {
        Method method = export();
        if (method != null) {
            try {
                if (method.invoke(null, event, amount, operation, value) instanceof Float bonused) return bonused;
            } catch (ReflectiveOperationException | LinkageError exception) {
                synchronized (DamageBonusLink.class) {
                    apply = null;
                }
                BKWeaponArts.LOGGER.warn("Armaments damage bonus bridge disabled after API failure", exception);
            }
        }
        return operation == 0 ? amount + value : amount * (1.0F + value);
    }
}
