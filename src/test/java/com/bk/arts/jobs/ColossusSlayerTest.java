/*
 * Colossus Slayer, from the start: a claymore stamped with the art, the art key pressed. The
 * Armaments mod's greatsword clip plays on the player, its blow hurts the target as the player's
 * attack, and the art's configured mana and the player's stamina are spent.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.mana.ArtsManaStore;

import example.ArtExample;

import org.junit.jupiter.api.Test;

class ColossusSlayerTest {
    @Test
    void theArtKeyPlaysTheArmamentsClipWhoseBlowHitsTheTarget() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "colossus_slayer", "+V,1");
        float stamina = run.patch.getStamina();
        float mana = ArtsManaStore.mana(run.game.player);
        run.keys("-V,40");
        String text = String.join("\n", run.log);

        String clip = "animation: er_animations:biped/greatsword/greatsword_colossus_slayer";
        assertTrue(run.log.get(2).endsWith(clip), text);
        assertEquals(1, run.hits.size(), text);
        assertSame(run.game.player, run.hits.get(0).getSource().m_7639_());
        assertEquals(20.0F - run.hits.get(0).getAmount(), run.target.m_21223_(), 1e-4);
        assertEquals(ArtsManaStore.MAX_MANA - SkillCostConfig.artCost("colossus_slayer"), mana, 0.25F + 1e-4, text);
        assertTrue(stamina < run.patch.getMaxStamina(), text);
    }
}
