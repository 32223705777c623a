/*
 * The coating a roster clip's binding asks for, applied when Epic Fight starts the clip, from the
 * start: a weapon stamped with the art, the art key pressed. As Carian Grandeur's clip begins on a
 * claymore, long before its blast, the Armaments coat the held weapon in glintstone, the school of
 * the clip's coating row; Impaling Thrust on the fire blade coats it in fire, the school its
 * coating row selects from the weapon.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.er.weapon.WeaponCoatings;

import example.ArtExample;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AnimationStartCoatingTest {
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    @ParameterizedTest
    @CsvSource({
            "claymore, carian_grandeur, carian_grandeur_attack1, glintstone",
            "blasphemous_blade, impaling_thrust, impaling_thrust_attack1, fire"})
    void theClipsStartCoatsTheWeapon(String item, String art, String clip, String coating) {
        String log = RosterCast.cast(run, "er_animations:" + item, art, "+V,2,-V,1", 2.0);
        assertEquals(1, log.lines().filter(line -> line.contains(clip)).count(), log);
        assertEquals(coating, WeaponCoatings.coating(run.game.player.m_21205_(), run.game.serverLevel.m_46467_()));
    }
}
