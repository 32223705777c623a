/*
 * A weapon stamped with an original art key that a portable roster skill stands for, from the
 * start: a claymore stamped with Flame of Lorian. The ART slot holds what the key redirects to,
 * Stomp Wave of Cinders, and the held art key casts it through the slot: the stomp braces, strikes
 * by itself once the brace is over, and the strike throws the art clip's payload, a fire wave that
 * hurts the target.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.portable.RosterArtSkill;
import com.bk.arts.scroll.ArtCatalogue;

import example.ArtExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class StampedSkillTest {
    @Test
    void theArtSlotHoldsTheRedirectedSkillAndTheArtKeyCastsIt() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "bks_weapon_arts:flame_of_lorian", "1");
        var held = run.patch.getSkill(ArtSkillSlot.ART).getSkill();
        assertInstanceOf(RosterArtSkill.class, held);
        assertSame(ArtCatalogue.skill("bks_weapon_arts:stomp_wave_of_cinders"), held);

        run.keys("+V,30,-V,10");
        List<String> log = run.log;
        String text = String.join("\n", log);
        int brace = log.indexOf("tick 2: animation: bks_weapon_arts:biped/stomp/stomp_brace");
        int strike = log.indexOf("tick 16: animation: bks_weapon_arts:biped/stomp/stomp_attack");
        assertTrue(brace > 0 && strike > brace && log.indexOf("tick 31: effect: TravellingWave") > strike, text);
        assertFalse(run.hits.isEmpty(), text);
        assertSame(run.game.player, run.hits.get(0).getSource().m_7639_());
        float taken = 0;
        for (var e : run.hits) taken += e.getAmount();
        assertEquals(20.0F - taken, run.target.m_21223_(), 1e-4);
    }
}
