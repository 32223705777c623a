/*
 * Mouse inputs to the server from the start (the art key's press itself is ArtKeyPressTest's): on a
 * greatsword stamped with the stance art, holding the art's mouse button goes as ART_PRESS and
 * enters the stance, the use click goes as RIGHT_CLICK and swings the stance attack, the attack
 * click (no special attack on this weapon) is Epic Fight's basic attack and swings the stance
 * style's combo, and leaving the game window with
 * the button still held sends its ART_RELEASE, which ends the stance.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.StanceTracker;

import example.ArtExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class ArtInputsTest {
    @Test
    void theArtButtonUseAndAttackClicksReachTheServer() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "stance", "+mouse4,10,+mouse2,-mouse2,40", "greatsword");
        String log = String.join("\n", run.log);
        assertTrue(StanceTracker.isInStance(run.game.player), log);
        assertTrue(log.contains("tick 11: animation: bks_weapon_arts:biped/stance/gs_stance_attack2"), log);

        int lines = run.log.size();
        run.keys("+mouse1,-mouse1,40");
        List<String> played = run.log.subList(lines, run.log.size()).stream().filter(l -> l.contains("animation: ")).toList();
        assertEquals(List.of("tick 51: animation: bks_weapon_arts:biped/stance/stance_attack1"), played, String.join("\n", run.log));

        run.game.client.m_7440_(false);
        run.ticks(10);
        assertFalse(StanceTracker.isInStance(run.game.player));
    }
}
