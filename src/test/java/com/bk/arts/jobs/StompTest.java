/*
 * The stomp with its follow-up, from the start: a fire weapon (the blasphemous blade) stamped with
 * the stomp. The first press braces; the second, inside the follow-up window after the brace,
 * strikes, and the strike's stomp morph sends the wielder's element along the ground (a travelling
 * fire wave) into the target. An elementless weapon's stomp has no morph (Morphs gives its element
 * no forme), so its strike deals nothing.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class StompTest {
    @Test
    void theSecondPressInTheWindowStrikesWithTheStompMorph() throws Exception {
        ArtExample run = ArtExample.run("er_animations:blasphemous_blade", "stomp", "+V,2,-V,30,+V,2,-V,40");
        List<String> log = run.log;
        String text = String.join("\n", log);

        int brace = log.indexOf("tick 1: animation: bks_weapon_arts:biped/stomp/stomp_brace");
        int strike = log.indexOf("tick 33: animation: bks_weapon_arts:biped/stomp/stomp_attack");
        int wave = log.indexOf("tick 48: effect: TravellingWave");
        assertTrue(brace > 0 && strike > brace && wave > strike, text);
        assertFalse(run.hits.isEmpty(), text);
        String hit = "tick 48: hit: indirectMagic by the player, " + run.hits.get(0).getAmount() + " damage";
        assertTrue(log.indexOf(hit) > strike, text);
        assertSame(run.game.player, run.hits.get(0).getSource().m_7639_());
        float taken = 0;
        for (var e : run.hits) taken += e.getAmount();
        assertEquals(20.0F - taken, run.target.m_21223_(), 1e-4);
    }
}
