/*
 * A roster art held as a posture, from the start: a claymore stamped with the Muleta, the art key
 * held. The posture reaches the client forward and the player wears its hold and walk clips; D and
 * then A held walk the player to either side, which turns the posture's direction and its walk clip;
 * it gives way to the thrust the attack click chains from it (whose weapon phase strikes the target
 * at its contact), comes back when the thrust ends with the key still held (the ended clip giving
 * way to the empty animation), so the next click thrusts again rather than swinging the greatsword,
 * and is left on the key's release, the preset's own motions worn again.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.RosterStances;

import example.ArtExample;

import org.junit.jupiter.api.Test;

class RosterPostureTest {
    private static final String CLIPS = "bks_weapon_arts:biped/roster/biped_weaponart_muleta_";

    @Test
    void theMuletaPostureWearsItsClipsTurnsChainsItsThrustAndLeavesOnRelease() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "muleta", "+V,5");
        assertEquals(new RosterStances.Held("muleta", "forward"), RosterStances.held(run.game.localPlayer));
        assertEquals("idle " + CLIPS + "stance, walk " + CLIPS + "walk", wears(run));

        // a step toward the player's right (D) picks "right", one toward the left (A) "left"
        run.keys("+D,5");
        assertEquals("right", RosterStances.held(run.game.localPlayer).direction());
        assertEquals("idle " + CLIPS + "stance, walk " + CLIPS + "walk_right", wears(run));
        run.keys("-D,+A,10");
        assertEquals("left", RosterStances.held(run.game.localPlayer).direction());
        assertEquals("idle " + CLIPS + "stance, walk " + CLIPS + "walk_left", wears(run));
        run.keys("-A,20");
        assertEquals("forward", RosterStances.held(run.game.localPlayer).direction());

        run.keys("+mouse1,-mouse1,10");
        String log = String.join("\n", run.log);
        assertFalse(run.hits.isEmpty(), log);
        assertTrue(log.indexOf("animation: " + CLIPS + "thrust") >= 0
                && log.indexOf("hit: player by the player") > log.indexOf("animation: " + CLIPS + "thrust"), log);
        assertNull(RosterStances.held(run.game.localPlayer));
        run.ticks(30);
        assertEquals("muleta", RosterStances.held(run.game.localPlayer).art());
        int first = run.log.size();
        run.keys("+mouse1,-mouse1,30");
        log = String.join("\n", run.log.subList(first, run.log.size()));
        assertTrue(log.contains("animation: " + CLIPS + "thrust") && !log.contains("greatsword_auto"), log);
        assertEquals("muleta", RosterStances.held(run.game.localPlayer).art());

        run.keys("-V,2");
        assertNull(RosterStances.held(run.game.localPlayer));
        assertEquals("idle er_animations:biped/greatsword/hold_greatsword, walk er_animations:biped/greatsword/walk_greatsword",
                wears(run));
    }

    /** The idle and walk clips the example last saw the player wear. */
    private static String wears(ArtExample run) {
        String last = null;
        for (String line : run.log) if (line.contains(": wears ")) last = line.substring(line.indexOf(": wears ") + 8);
        return last;
    }
}
