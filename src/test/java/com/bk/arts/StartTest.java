/*
 * The start: the example's default scenario, run as the README starts it (BKWeaponArts loaded by
 * the host, a greatsword stamped with Vacuum Slash, the art key pressed) hurts the target through
 * the art: the art's clip plays on the player, its effect appears, then the target takes the
 * player's hit and loses that health.
 */
package com.bk.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theDefaultStartHurtsTheTargetWithTheArt() throws Exception {
        ArtExample run = ArtExample.run();
        List<String> log = run.log;
        int hit = indexOf(log, "hit: ");

        assertFalse(run.hits.isEmpty(), String.join("\n", log));
        assertTrue(indexOf(log, "animation: bks_weapon_arts:") < indexOf(log, "effect entity: bks_weapon_arts:"));
        assertTrue(indexOf(log, "effect entity: bks_weapon_arts:") < hit);
        assertSame(run.game.player, run.hits.get(0).getSource().m_7639_());
        float taken = 0;
        for (var e : run.hits) taken += e.getAmount();
        assertEquals(20.0F - taken, run.target.m_21223_(), 1e-4);
    }

    private static int indexOf(List<String> log, String what) {
        for (int i = 0; i < log.size(); i++) if (log.get(i).contains(what)) return i;
        return Integer.MAX_VALUE;
    }
}
