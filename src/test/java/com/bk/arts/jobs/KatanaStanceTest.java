/*
 * The katana stance from the start, on an uchigatana carrying its native Katana Stance: the art
 * key held plays the entry clip and puts the client's stance flag up; a use click 10 ticks in,
 * while the entry clip still plays, is held until it ends and then swings the stance attack for 2
 * stamina and the stance-attack mana, which hits the target 2 blocks ahead; stamina comes back
 * between swings, so ten use clicks 40 ticks apart all swing; the stance walk is slowed to 60% and the client stops a
 * sprint; releasing the key ends the stance, the flag and the slow-down.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.StanceTracker;
import com.bk.arts.mana.ArtsManaStore;

import example.ArtExample;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class KatanaStanceTest {
    @Test
    void theHeldKatanaStanceSwingsOnAUseClickAndSlowsTheWalk() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:uchigatana", "-", "uchigatana");
        double speed = run.game.player.m_21133_(Attributes.f_22279_);
        run.keys("+V,10");
        assertTrue(StanceTracker.isInStance(run.game.localPlayer));
        run.click("mouse2");
        String attack = "animation: bks_weapon_arts:biped/stance/katana_stance_attack2";
        for (int i = 0; i < 20 && !String.join("\n", run.log).contains(attack); i++) run.ticks(1);
        String log = String.join("\n", run.log);
        int enter = log.indexOf("animation: bks_weapon_arts:biped/stance/katana_stance_enter");
        assertTrue(enter >= 0 && log.indexOf(attack) > enter, log);
        assertEquals(13.0F, run.patch.getStamina());
        assertEquals(100.0F - 5.0F, ArtsManaStore.mana(run.game.player), 0.5F);
        run.ticks(12);
        log = String.join("\n", run.log);
        assertTrue(log.indexOf("hit: player by the player") > log.indexOf(attack), log);
        // Stamina comes back between swings: nine more use clicks 40 ticks apart all swing.
        for (int i = 0; i < 9; i++) run.keys("28,+mouse2,-mouse2,12");
        assertEquals(10, run.log.stream().filter(l -> l.endsWith(attack)).count(), String.join("\n", run.log));
        assertEquals(speed * 0.6, run.game.player.m_21133_(Attributes.f_22279_), 1e-9);
        run.game.localPlayer.m_6858_(true);
        run.ticks(1);
        assertFalse(run.game.localPlayer.m_20142_());

        run.keys("-V,10");
        assertFalse(StanceTracker.isInStance(run.game.localPlayer));
        assertEquals(speed, run.game.player.m_21133_(Attributes.f_22279_), 1e-9);
    }
}
