/*
 * The coating a roster clip's binding asks for, applied when Epic Fight starts the clip, from the
 * start: a claymore stamped with Carian Grandeur, the art key pressed. As the clip begins, long
 * before its blast, the Armaments coat the held weapon in glintstone, the school of the clip's
 * coating row.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.er.weapon.WeaponCoatings;

import example.ArtExample;

import org.junit.jupiter.api.Test;

class AnimationStartCoatingTest {
    @Test
    void theClipsStartCoatsTheWeapon() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "carian_grandeur", "+V,3");
        assertEquals(1, run.log.stream().filter(line -> line.contains("carian_grandeur_attack1")).count());
        assertEquals("glintstone", WeaponCoatings.coating(run.game.player.m_21205_(), run.game.serverLevel.m_46467_()));
    }
}
