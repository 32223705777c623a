/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): a spell's default
 * config, set fluently: its school (irons_spellbooks:evocation, ...), its lowest rarity and its
 * highest level. A stand-in with the members the mod sets. */
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    public ResourceLocation schoolResource;
    public SpellRarity minRarity;
    public int maxLevel;

    public DefaultConfig setSchoolResource(ResourceLocation schoolResource) {
        this.schoolResource = schoolResource;
        return this;
    }

    public DefaultConfig setMinRarity(SpellRarity minRarity) {
        this.minRarity = minRarity;
        return this;
    }

    public DefaultConfig setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }
}
