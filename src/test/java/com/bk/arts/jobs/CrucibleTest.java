/*
 * Way of the Crucible's quake, from the start (the README's second example): the art key plays the
 * downward strike, the use click inside its follow-up window chains the Rush, and each quake erupts
 * with the Armaments scenery (spikes and the shockwave ring) and strikes the target once.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class CrucibleTest {
    @Test
    void theDownwardStrikeAndItsRushEachQuakeTheTarget() throws Exception {
        ArtExample run = ArtExample.run("er_animations:knights_greatsword", "way_of_crucible",
                "+V,2,-V,30,+mouse2,-mouse2,60");
        List<String> log = run.log;
        String text = String.join("\n", log);

        int downward = indexOf(log, 0, "animation: bks_weapon_arts:biped/crucible/crucible_downward");
        int firstQuake = indexOf(log, downward, "effect entity: er_animations:vfx");
        int rush = indexOf(log, firstQuake, "animation: bks_weapon_arts:biped/crucible/crucible_rush");
        int secondQuake = indexOf(log, rush, "effect entity: er_animations:vfx");
        int spike = indexOf(log, downward, "effect entity: er_animations:spike");
        assertTrue(secondQuake < log.size() && spike < rush, text);
        assertEquals(2, run.hits.size(), text);
        assertTrue(indexOf(log, downward, "hit: ") < rush && indexOf(log, rush, "hit: ") < log.size(), text);
        assertSame(run.game.player, run.hits.get(1).getSource().m_7639_());
        assertEquals(20.0F - run.hits.get(0).getAmount() - run.hits.get(1).getAmount(), run.target.m_21223_(), 1e-4);
    }

    private static int indexOf(List<String> log, int from, String what) {
        for (int i = from; i < log.size(); i++) if (log.get(i).contains(what)) return i;
        return Integer.MAX_VALUE;
    }
}
