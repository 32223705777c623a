/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): where a cast comes
 * from; only the spellbook, a source that pays in mana. */
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK
}
