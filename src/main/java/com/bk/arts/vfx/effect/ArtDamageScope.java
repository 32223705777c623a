/*
 * Decides which animations count as weapon skills for damage: every animation of this mod, and
 * the stance attacks of the er_animations pack. These are the same clips SkillDamage.melee scales.
 * An attacker without an element who lands them gets the plain-skill bonus.
 */
package com.bk.arts.vfx.effect;

/** Which animation ids are plain weapon skills. */
public final class ArtDamageScope {
    private ArtDamageScope() {}

    /** Whether the animation {@code namespace:path} is a weapon skill of this mod or a stance attack. */
    public static boolean plainSkill(String namespace, String path) {
        if (path == null) return false;
        if ("bks_weapon_arts".equals(namespace)) return true;
        return "er_animations".equals(namespace) && path.contains("stance_attack");
    }
}
