/*
 * Where the mana of an art comes from. With the Iron's Spells mod loaded the art draws on the
 * player's Iron's mana, reached by reflection so the mod never links against it; without it the
 * mod's own ArtsManaStore pays. tryConsume takes the whole cost or nothing. Should the Iron's bridge
 * fail to resolve (an API that moved), the failure is logged once and arts run unpaid rather than
 * stop working.
 */
package com.bk.arts.mana;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

public final class ManaPools {
    private static final String IRONS_MOD_ID = "irons_spellbooks";

    /** Iron's MagicData accessors, resolved on first use; null until then or when resolving failed. */
    private static Method magicData;
    private static Method getMana;
    private static Method setMana;
    private static boolean bridgeFailed;

    private ManaPools() {}

    public static boolean ironsLoaded() {
        return ModList.get().isLoaded(IRONS_MOD_ID);
    }

    /** Takes {@code cost} mana from the player's pool; false, taking nothing, when it holds less. */
    public static boolean tryConsume(ServerPlayer player, float cost) {
        if (cost <= 0.0F) {
            return true;
        }
        return ironsLoaded() ? tryConsumeIrons(player, cost) : ArtsManaStore.tryConsume(player, cost);
    }

    private static synchronized boolean tryConsumeIrons(ServerPlayer player, float cost) {
        if (bridgeFailed) {
            return true;
        }
        try {
            if (magicData == null) {
                Class<?> type = Class.forName("io.redspace.ironsspellbooks.api.magic.MagicData", false,
                        ManaPools.class.getClassLoader());
                getMana = type.getMethod("getMana");
                setMana = type.getMethod("setMana", float.class);
                magicData = type.getMethod("getPlayerMagicData", LivingEntity.class);
            }
            Object data = magicData.invoke(null, player);
            float mana = ((Number) getMana.invoke(data)).floatValue();
            if (mana < cost) {
                return false;
            }
            setMana.invoke(data, mana - cost);
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            bridgeFailed = true;
            magicData = null;
            BKWeaponArts.LOGGER.warn("[irons] mana bridge unavailable, arts cost no mana ({})", e.toString());
            return true;
        }
    }
}
