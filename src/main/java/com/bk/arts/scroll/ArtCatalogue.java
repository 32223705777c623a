/*
 * The catalogue of arts a weapon can carry, keyed by the id ArtStamp stores. A built-in WeaponArt
 * has its bare id ("stomp"; "bks_weapon_arts:stomp" resolves to it too); any other art is an Epic
 * Fight skill under its full registry name ("bks_weapon_arts:vacuum_slash"), looked up in Epic
 * Fight's skill registry at each call so the same instance comes back that the skill slots hold.
 * CLEAR is the id a clear scroll leaves, which names no art. The mod's weapon arts among skills
 * are its portable skills; of those, the ones that only stand for a built-in WeaponArt (stomp and
 * the stances) are its own locked moves. Display names are the id's words, capitalised.
 */
package com.bk.arts.scroll;

import com.bk.arts.art.WeaponArt;
import com.bk.arts.portable.PortableArtSkill;

import java.util.Locale;

import net.minecraft.network.chat.Component;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

public final class ArtCatalogue {
    /** The stamp of a clear scroll: the weapon carries no art, not even its native one. */
    private static final String CLEAR = "bks_weapon_arts:clear";
    private static final String NAMESPACE = "bks_weapon_arts:";

    private ArtCatalogue() {}

    /** The built-in art of the id, or null when the id names none. */
    public static WeaponArt art(String id) {
        if (id == null) {
            return null;
        }
        String bare = id.startsWith(NAMESPACE) ? id.substring(NAMESPACE.length()) : id;
        for (WeaponArt art : WeaponArt.values()) {
            if (art.id().equalsIgnoreCase(bare)) {
                return art;
            }
        }
        return null;
    }

    /** The Epic Fight skill registered under the id, or null. */
    public static Skill skill(String id) {
        return id == null || isClearScroll(id) ? null : SkillManager.getSkill(id);
    }

    public static boolean isClearScroll(String id) {
        return CLEAR.equals(id);
    }

    /** "way_of_crucible" and "bks_weapon_arts:way_of_crucible" both read "Way Of Crucible". */
    public static Component displayName(String id) {
        if (id == null || isClearScroll(id)) {
            return Component.m_237113_("None");
        }
        StringBuilder name = new StringBuilder();
        String path = id.substring(id.indexOf(':') + 1);
        // A portable form of another mod's skill ("epicfight.sharp_stab") is named by its own part.
        for (String word : path.substring(path.lastIndexOf('.') + 1).split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public static boolean isWeaponArt(Skill skill) {
        return skill instanceof PortableArtSkill;
    }

    /** A portable skill that only stands for one of the built-in arts (the stomp, the stances). */
    public static boolean isLockedOwnMove(Skill skill) {
        return isWeaponArt(skill) && skill.getRegistryName() != null
                && "bks_weapon_arts".equals(skill.getRegistryName().m_135827_())
                && art(skill.getRegistryName().m_135815_()) != null;
    }
}
