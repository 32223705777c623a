/*
 * A roster art held as a posture, from the start: a claymore stamped with the Muleta, the art key
 * held. The posture reaches the client forward, turns its walk direction once the player steps
 * sideways, gives way to the thrust the attack click chains from it (whose weapon phase strikes
 * the target 2 blocks ahead at its contact), comes back when the thrust
 * ends with the key still held, and is left on the key's release.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.RosterStances;

import example.ArtExample;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RosterPostureTest {
    @Test
    void theMuletaPostureChainsItsThrustAndLeavesOnRelease() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "muleta", "+V,5");
        assertEquals(new RosterStances.Held("muleta", "forward"), RosterStances.held(run.game.localPlayer));

        run.game.player.m_20256_(new Vec3(0.1, 0.0, 0.0));
        run.ticks(1);
        assertNotEquals("forward", RosterStances.held(run.game.localPlayer).direction());

        run.keys("5,+mouse1,-mouse1,10");
        String log = String.join("\n", run.log);
        assertFalse(run.hits.isEmpty(), log);
        assertTrue(log.endsWith("tick 13: animation: bks_weapon_arts:biped/roster/biped_weaponart_muleta_thrust\n"
                + "tick 21: hit: player by the player, " + run.hits.get(0).getAmount() + " damage"), log);
        assertNull(RosterStances.held(run.game.localPlayer));
        run.ticks(30);
        assertEquals("muleta", RosterStances.held(run.game.localPlayer).art());

        run.keys("-V,2");
        assertNull(RosterStances.held(run.game.localPlayer));
    }
}
