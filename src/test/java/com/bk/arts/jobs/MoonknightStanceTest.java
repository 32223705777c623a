/*
 * The moonknight stance combos from the start, on the Moonknight Greatsword (its native art): the
 * art key held enters the stance at full walking speed; an attack click with A (left) held goes as
 * a left RIGHT_CLICK and plays the left dash step, then its chained stab; two more attack clicks
 * carry the left chain on (basic strike, then the spin); two use clicks go as ALT_CLICK and play
 * the Preult, then Knights' Demise.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class MoonknightStanceTest {
    @Test
    void directionalAndAltClicksPlayTheMoonknightChains() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:moonknight_greatsword", "-", "greatsword");
        double speed = run.game.player.m_21133_(Attributes.f_22279_);
        run.keys("+V,10,+A,+mouse1,-mouse1,1,-A,40,+mouse1,-mouse1,30,+mouse1,-mouse1,30,+mouse2,-mouse2,35,+mouse2,-mouse2,50");
        assertEquals(speed, run.game.player.m_21133_(Attributes.f_22279_), 1e-9);

        List<String> played = run.log.stream().filter(l -> l.contains("animation: "))
                .map(l -> l.substring(l.lastIndexOf('/') + 1)).toList();
        assertEquals(List.of("biped_dash_left", "biped_dash_left_rellana_slice_stab", "biped_rellana_basic1",
                "biped_rellana_afterbasic_spin", "biped_rellana_preult", "biped_rellana_knights_demise"), played,
                String.join("\n", run.log));
    }
}
