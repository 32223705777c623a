/*
 * Calls coating exports of an external WeaponCoatings class through reflection, so the mod still
 * runs without it. Each of the three exports (untimed apply, weapon-art apply and timed per-hand
 * apply) is looked up lazily once under its own checked flag and kept in a static Method field. A
 * failed invocation nulls that field, and because the flag stays set the export stays off from
 * then on. Every entry point returns false for a null entity, when m_9236_().f_46443_ is set, or
 * when the export is missing, and true only when the export returns Boolean.TRUE.
 */
package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class WeaponCoatingLink {
    private static boolean checked;
    private static Method apply;
    private static boolean artChecked;
    private static Method artApply;
    private static boolean timedArtChecked;
    private static Method timedArtApply;

    private WeaponCoatingLink() {}

    private static void probe() {
        // Only the first call searches for the class; a missing export is logged once and never
        // searched for again.
        if (checked) return;
        checked = true;
        try {
            apply = Class.forName("com.er.weapon.WeaponCoatings", false,
                    WeaponCoatingLink.class.getClassLoader())
                    .getMethod("apply", ItemStack.class, String.class, long.class);
        } catch (ReflectiveOperationException | LinkageError exception) {
            apply = null;
            BKWeaponArts.LOGGER.warn(
                    "Armaments coating API unavailable; weapon coatings omitted", exception);
        }
    }

    public static boolean apply(LivingEntity entity, String school) {
        if (entity == null || entity.m_9236_().f_46443_) return false;
        probe();
        if (apply == null) return false;
        try {
            // "dark" is rewritten to "sculk" before the call, and the level's m_46467_() value is
            // passed as the long; a null or non-Boolean result counts as false.
            return Boolean.TRUE.equals(apply.invoke(null, entity.m_21205_(),
                    "dark".equalsIgnoreCase(school) ? "sculk" : school,
                    entity.m_9236_().m_46467_()));
        } catch (ReflectiveOperationException | LinkageError exception) {
            // Nulling the method disables the bridge permanently because checked stays true.
            apply = null;
            BKWeaponArts.LOGGER.warn(
                    "Armaments coating bridge disabled after API failure", exception);
            return false;
        }
    }

    /**
     * Probes once for a static boolean applyWeaponArt(ItemStack, String, long, int) export.
     */
    public static boolean weaponArtAvailable() {
        // The signature check treats a non-static or non-boolean method as absent; unlike probe,
        // this lookup logs nothing on failure.
        if (!artChecked) {
            artChecked = true;
            try {
                artApply = Class.forName("com.er.weapon.WeaponCoatings", false,
                        WeaponCoatingLink.class.getClassLoader())
                        .getMethod("applyWeaponArt", ItemStack.class, String.class, long.class, int.class);
                if (!Modifier.isStatic(artApply.getModifiers())
                        || artApply.getReturnType() != boolean.class) {
                    throw new NoSuchMethodException("Weapon-art coating signature");
                }
            } catch (ReflectiveOperationException | LinkageError exception) {
                artApply = null;
            }
        }
        return artApply != null;
    }

    public static boolean applyWeaponArt(LivingEntity entity, String school, int ticks) {
        // Non-positive durations are refused before the export is touched.
        if (entity == null || entity.m_9236_().f_46443_ || !entity.m_6084_()
                || ticks <= 0 || !weaponArtAvailable()) return false;
        try {
            return Boolean.TRUE.equals(artApply.invoke(null, entity.m_21205_(), school,
                    entity.m_9236_().m_46467_(), ticks));
        } catch (ReflectiveOperationException | LinkageError exception) {
            artApply = null;
            BKWeaponArts.LOGGER.warn(
                    "Weapon-art coating bridge disabled after API failure", exception);
            return false;
        }
    }

    public static boolean applyTimedWeaponArt(
            LivingEntity entity, InteractionHand hand, String school, int ticks) {
        if (entity == null || hand == null || entity.m_9236_().f_46443_ || !entity.m_6084_()
                || !timedWeaponArtAvailable()) return false;
        try {
            // The mapping is the reverse of apply: "sculk" is sent as "dark", so the sculk id
            // produced by coating reaches this export as dark.
            return Boolean.TRUE.equals(timedArtApply.invoke(null, entity, hand,
                    "sculk".equalsIgnoreCase(school) ? "dark" : school,
                    entity.m_9236_().m_46467_(), ticks));
        } catch (ReflectiveOperationException | LinkageError exception) {
            // Once nulled, timedWeaponArtAvailable reports false for the rest of the session,
            // since its flag is already set.
            timedArtApply = null;
            BKWeaponArts.LOGGER.warn(
                    "Timed per-hand weapon-art coating bridge disabled after API failure", exception);
            return false;
        }
    }

    public static boolean timedWeaponArtAvailable() {
        // Same one-shot probe as weaponArtAvailable, for the variant taking the entity and hand,
        // including the static and boolean signature check.
        if (!timedArtChecked) {
            timedArtChecked = true;
            try {
                timedArtApply = Class.forName("com.er.weapon.WeaponCoatings", false,
                        WeaponCoatingLink.class.getClassLoader())
                        .getMethod("applyTimedWeaponArt", LivingEntity.class, InteractionHand.class,
                                String.class, long.class, int.class);
                if (!Modifier.isStatic(timedArtApply.getModifiers())
                        || timedArtApply.getReturnType() != boolean.class) {
                    throw new NoSuchMethodException("Timed per-hand art coating signature");
                }
            } catch (ReflectiveOperationException | LinkageError exception) {
                timedArtApply = null;
            }
        }
        return timedArtApply != null;
    }
}
