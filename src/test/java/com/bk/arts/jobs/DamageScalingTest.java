/*
 * Damage scaling from the start: the same art hits harder once the player's attack damage rises.
 * Sword Dance's blade hit is the attack damage raised by the weapon-art scope (1.4) and, for an
 * elementless wielder, the plain-skill gain (1.2); Lion's Claw's fire payload follows the attack
 * damage in proportion.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ArtExample;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class DamageScalingTest {
    private static float firstHit(ArtExample run, String item, String art, double attackDamage) {
        run.game.player.m_21051_(Attributes.f_22281_).m_22100_(attackDamage);
        run.target.m_6027_(0, 0, 2);
        run.target.m_20256_(Vec3.f_82478_);
        run.hits.clear();
        run.weapon("er_animations:" + item, art, "greatsword");
        run.keys("+V,2,-V,40");
        return run.hits.get(0).getAmount();
    }

    @Test
    void aStrongerAttackDamageMakesTheSameArtHitHarder() throws Exception {
        ArtExample run = new ArtExample();
        assertEquals(1.0F * 1.4F * 1.2F, firstHit(run, "claymore", "sword_dance", 1.0), 1e-4);
        assertEquals(4.0F * 1.4F * 1.2F, firstHit(run, "claymore", "sword_dance", 4.0), 1e-4);
        float claw = firstHit(run, "blasphemous_blade", "lions_claw", 1.0);
        assertEquals(3.0F * claw, firstHit(run, "blasphemous_blade", "lions_claw", 3.0), 1e-3);
    }
}
