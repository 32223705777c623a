/*
 * Scales skill damage by 1.4, leaving plain weapon damage unchanged. Projectiles are marked plain
 * through a persistent-data flag set by ordinary and read back by projectile.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.entity.SurgeEntity;

import net.minecraft.world.entity.Entity;

public final class SkillDamage {

    private static final String ORDINARY = "bk_ordinary_weapon_projectile";

    private SkillDamage() {
    }

    public static float scaled(float damage) {
        // Example: 10 damage becomes 14.
        return damage * 1.4F;
    }

    public static float scaled(float damage, boolean skill) {
        return skill ? scaled(damage) : damage;
    }

    public static float rolling(float damage, boolean wall) {
        // Wall hits get the usual 1.4 multiplier; other rolling hits get 5, so 10 becomes 50.
        return damage * (wall ? 1.4F : 5.0F);
    }

    public static float projectile(float damage, Entity projectile) {
        // Projectiles lacking the flag count as skills; a flagged one keeps its raw damage.
        return scaled(damage, !projectile.getPersistentData().m_128471_(ORDINARY));
    }

    public static SurgeEntity ordinary(SurgeEntity projectile) {
        // Returns the same projectile so the call can wrap its creation.
        projectile.getPersistentData().m_128379_(ORDINARY, true);
        return projectile;
    }

    public static float melee(String namespace, String animation) {
        if (animation == null)
            return 1F;
        // Weapon-art animations and stance attacks from the er_animations pack get the skill multiplier.
        return !"bks_weapon_arts".equals(namespace) && (!"er_animations".equals(namespace) || !animation.contains("stance_attack")) ? 1F : 1.4F;
    }
}
