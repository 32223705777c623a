/*
 * The start: the example's default scenario, run as the README starts it (BKWeaponArts loaded by
 * the host, a greatsword stamped with Vacuum Slash, the art key pressed) hurts the target through
 * the art: the Vacuum Slash's own clip plays on the player, its contact launches the wind arc, then
 * the target takes the player's hit and loses that health. On the client the clip draws the blade
 * trail before the contact.
 */
package com.bk.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theDefaultStartHurtsTheTargetWithTheArt() throws Exception {
        // The client particles added by the end of each tick (index 0 is tick 1).
        List<Integer> added = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) added.add(Minecraft.m_91087_().f_91061_.added().size());
        });
        ArtExample run = ArtExample.run();
        List<String> log = run.log;
        int hit = indexOf(log, "hit: ");

        assertFalse(run.hits.isEmpty(), String.join("\n", log));
        assertEquals("tick 1: animation: bks_weapon_arts:biped/skill/biped_greatsword_weapon_art_vacuum_slash", log.get(2));
        assertEquals("tick 13: effect entity: bks_weapon_arts:surge", log.get(4));
        // The blade trail: particles from the clip's 0.2 s on, before the contact's arc exists.
        assertTrue(added.get(11) > added.get(4), added.toString());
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
