/*
 * The base swing sound, from the start: Wild Strikes on a claymore has no swing sound of its own, so
 * each swing sounds Epic Fight's whoosh for the weapon's family, which the client plays.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import org.junit.jupiter.api.Test;

class BaseSwingSoundTest {
    @Test
    void wildStrikesSwingsWhoosh() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "wild_strikes", "+V,2,-V,20");
        assertTrue(run.game.clientLevel.sounds.stream().anyMatch(s -> s.sound().toString().equals("epicfight:entity.weapon.whoosh")),
                String.join("\n", run.log));
    }
}
