/*
 * Adds status buildup to a creature through the Armaments API's StatusBuildup export, reached by
 * reflection: add gives a destined-death hit its deathblight, and buildup is the shared path
 * MistBuildup uses for its statuses. Server side only; without the Armaments the buildup is simply
 * not dealt, and a failed call switches the bridge off with one warning.
 */
package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

public final class DeathBuildupLink {
    private static boolean probed;
    private static Method add;

    private DeathBuildupLink() {}

    public static void add(LivingEntity target, LivingEntity caster, float amount) {
        buildup(target, caster, "deathblight", amount);
    }

    static boolean available() {
        return export() != null;
    }

    private static synchronized Method export() {
        if (!ModList.get().isLoaded("er_animations")) return null;
        if (!probed) {
            probed = true;
            try {
                add = Class.forName("com.er.combat.StatusBuildup", false, DeathBuildupLink.class.getClassLoader())
                        .getMethod("add", LivingEntity.class, LivingEntity.class, String.class, float.class);
            } catch (ReflectiveOperationException | LinkageError exception) {
                BKWeaponArts.LOGGER.warn("Armaments status buildup API unavailable; no buildup dealt", exception);
            }
        }
        return add;
    }

    /** True when the Armaments took the buildup. */
    static boolean buildup(LivingEntity target, LivingEntity source, String status, float amount) {
        Method method = target == null || target.m_9236_().f_46443_ || !target.m_6084_() ? null : export();
        if (method == null) return false;
        try {
            return Boolean.TRUE.equals(method.invoke(null, target, source, status, amount));
        } catch (ReflectiveOperationException | LinkageError exception) {
            synchronized (DeathBuildupLink.class) {
                add = null;
            }
            BKWeaponArts.LOGGER.warn("Armaments status buildup bridge disabled after API failure", exception);
            return false;
        }
    }
}
