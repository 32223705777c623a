/*
 * How Vortex splits its power over its waves. The caster's weapon sets the ring count: a heavy
 * family (greatsword, greataxe, colossal, great hammer) raises three rings, a small one (dagger,
 * twinblade, curved sword) or an empty hand one, anything else two. With one ring every wave takes
 * an equal share of the health damage; each further ring shifts weight to the later waves, the
 * shares always summing to the whole. Each wave's stance share is the ring count over the waves.
 */
package com.bk.arts.art;

import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Ring count and per-wave health and stance shares of Vortex. */
public final class VortexStats {
    private VortexStats() {
    }

    public static int rings(LivingEntity caster) {
        ItemStack weapon = caster.m_21205_();
        if (weapon.m_41619_()) return 1;
        String family = ArtWeaponFamilies.family(weapon);
        if (family.isBlank()) {
            family = EpicFightCapabilities.getItemStackCapability(weapon).getWeaponCategory().toString().toLowerCase(Locale.ROOT);
        }
        if (family.contains("greatsword") || family.contains("greataxe") || family.contains("colossal")
                || family.contains("great_hammer") || family.contains("greathammer")) return 3;
        if (family.contains("dagger") || family.contains("twinblade") || family.equals("curved_sword")) return 1;
        return 2;
    }

    /** Share of the health damage of wave (0-based) out of count; e.g. 3 rings, 3 waves: 1/6, 2/6, 3/6. */
    public static float burstHealth(int rings, int wave, int count) {
        if (count <= 1) return 1.0F;
        double step = (Math.max(1, rings) - 1) / (double) (count - 1);
        double total = count + step * count * (count - 1) / 2.0;
        return (float) ((1.0 + step * wave) / total);
    }

    public static double burstStance(int rings, int count) {
        return Math.max(1, rings) / (double) Math.max(1, count);
    }
}
