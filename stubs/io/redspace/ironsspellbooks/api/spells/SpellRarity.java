/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): a spell's rarity;
 * only the one the mod's spells start at. */
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    COMMON
}
