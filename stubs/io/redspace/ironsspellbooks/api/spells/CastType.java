/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): how a spell is cast;
 * only the instant cast the mod's spells use. */
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    INSTANT
}
