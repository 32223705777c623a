/*
 * Keeps two lookup tables for portable weapon-art skills. One is a forward map from an original
 * cast key to its portable skill's registry key. The other is a reverse map from portable keys
 * back to the original. buildSkills hands a registry worker to PortableErArts.build; replaces and
 * attributedTo fill the tables, and redirect and originOf read them. Map keys are always
 * lowercased, so lookups ignore case, and recorded origins come back lowercase.
 */
package com.bk.arts.portable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;

/**
 * Registration and key redirection for portable weapon-art skills.
 */
public final class PortableArts {
    /**
     * Maps each lowercased original key to a portable registry key; registering the same fromKey
     * again overwrites the earlier entry.
     */
    private static final Map<String, String> REPLACEMENTS = new HashMap<>();

    private PortableArts() {}

    public static void buildSkills(SkillBuildEvent event) {
        // The worker uses the bks_weapon_arts namespace, the same one written into the hardcoded
        // keys in redirect.
        PortableErArts.build(event.createRegistryWorker("bks_weapon_arts"));
    }

    /** Redirects a weapon-art cast key to its portable variant; an unmapped
     *  key passes through unchanged. */
    public static String redirect(String key) {
        // Null passes through as null.
        if (key == null) return null;
        // Flame of Lorian and Profaned Flame both route to the Stomp Wave of
        // Cinders, matched on the full key before the replacement table.
        if (key.equals("bks_weapon_arts:flame_of_lorian")
                || key.equals("bks_weapon_arts:profaned_flame")) {
            return "bks_weapon_arts:stomp_wave_of_cinders";
        }
        String portable = REPLACEMENTS.get(key.toLowerCase(Locale.ROOT));
        // An unmapped key comes back exactly as given, casing included, e.g. "A:B" stays "A:B".
        return portable != null ? portable : key;
    }

    /** Maps a weapon-art cast key to its portable variant. */
    static void replaces(String fromKey, Skill portable) {
        // A null skill or a skill without a registry name is skipped, leaving both maps untouched.
        if (portable == null || portable.getRegistryName() == null) return;
        String lowerFrom = fromKey.toLowerCase(Locale.ROOT);
        String portableKey = portable.getRegistryName().toString();
        REPLACEMENTS.put(lowerFrom, portableKey);
        // Reverse attribution so the portable variant traces back to the
        // original key.
        ORIGINS.put(portableKey.toLowerCase(Locale.ROOT), lowerFrom);
    }

    /** Attributes a variant without a {@link #replaces} listing back to its
     *  original key. */
    static void attributedTo(String fromKey, Skill portable) {
        if (portable == null || portable.getRegistryName() == null) return;
        // Records only the reverse entry, so redirect leaves such a variant's key unchanged.
        ORIGINS.put(portable.getRegistryName().toString().toLowerCase(Locale.ROOT),
                fromKey.toLowerCase(Locale.ROOT));
    }

    /** Reverse attribution: each portable variant's original key. */
    private static final Map<String, String> ORIGINS = new HashMap<>();

    /**
     * The original key behind an id: the id is redirected first and then
     * resolved through its recorded origin. An id without a recorded origin
     * returns its redirected form.
     */
    public static String originOf(String id) {
        if (id == null) return null;
        // Example: after replaces("a:x", skill b:y), originOf("a:x") redirects to b:y and returns
        // a:x. originOf("b:y") has no forward entry, so it stays b:y and also returns a:x.
        String walked = redirect(id);
        String origin = ORIGINS.get(walked.toLowerCase(Locale.ROOT));
        return origin != null ? origin : walked;
    }
}
