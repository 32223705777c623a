/*
 * The mana prices of the mod's own arts, read from SkillCostConfig each time so a changed config
 * applies at once: a price per art key ("stomp", "way_of_crucible", "colossus_slayer",
 * "moonknight_stance") and one for every stance attack. Every player pays the same price.
 */
package com.bk.arts.mana;

import com.bk.arts.config.SkillCostConfig;

import net.minecraft.server.level.ServerPlayer;

public final class OwnArtMana {
    private OwnArtMana() {}

    public static float cost(String artKey, ServerPlayer player) {
        return SkillCostConfig.artCost(artKey);
    }

    public static float stanceCost(ServerPlayer player) {
        return SkillCostConfig.stanceAttackCost();
    }
}
