/*
 * The COMMON config behind bks_weapon_arts-skills.toml: the mana prices of the mod's own arts
 * when the mod keeps its own mana store. No listener caches these, so each reader goes through
 * the spec and needs the file to have been loaded.
 */
package com.bk.arts.config;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SkillCostConfig {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.DoubleValue OWN_MAGICAL_ART;
    private static final ForgeConfigSpec.DoubleValue STANCE_ATTACK;
    private static final Map<String, ForgeConfigSpec.DoubleValue> ARTS = new HashMap<>();

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("mana");
        OWN_MAGICAL_ART = builder.comment("Mana of a roster art's magical stage.")
                .defineInRange("ownMagicalArtCost", 20.0, 0.0, 1000.0);
        STANCE_ATTACK = builder.comment("Mana of each stance attack.")
                .defineInRange("stanceAttackCost", 5.0, 0.0, 1000.0);
        for (String art : new String[] {"stomp", "way_of_crucible", "colossus_slayer", "moonknight_stance"}) {
            ARTS.put(art, builder.comment("Mana of " + art + ".").defineInRange(art, 15.0, 0.0, 1000.0));
        }
        builder.pop();
        SPEC = builder.build();
    }

    private SkillCostConfig() {}

    public static float ownMagicalArtCost() {
        return OWN_MAGICAL_ART.get().floatValue();
    }

    public static float stanceAttackCost() {
        return STANCE_ATTACK.get().floatValue();
    }

    /** The price of one of the mod's own arts by key; 0 for a key with no price. */
    public static float artCost(String art) {
        ForgeConfigSpec.DoubleValue cost = ARTS.get(art);
        return cost == null ? 0.0F : cost.get().floatValue();
    }
}
