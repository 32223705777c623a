/*
 * The coating a roster clip's binding asks for, applied when Epic Fight starts the clip, from the
 * start: a claymore stamped with Carian Grandeur, the art key pressed. As the clip begins, long
 * before its blast, the Armaments coat the held weapon in glintstone, the school of the clip's
 * coating row. A coating also gives the weapon its wake: Wave of Destruction on the (somber, frost)
 * Dark Moon Greatsword travels in frost, and in fire once the blade is coated with fire.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.weapon.WeaponCoatings;

import example.ArtExample;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnimationStartCoatingTest {
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    @Test
    void theClipsStartCoatsTheWeapon() {
        run.weapon("er_animations:claymore", "carian_grandeur", "greatsword");
        run.keys("+V,3");
        assertEquals(1, run.log.stream().filter(line -> line.contains("carian_grandeur_attack1")).count());
        assertEquals("glintstone", WeaponCoatings.coating(run.game.player.m_21205_(), run.game.serverLevel.m_46467_()));
    }

    @Test
    void aCoatedWeaponsWakeSetsTheWavesSchool() {
        run.weapon("er_animations:dark_moon_greatsword", "wave_of_destruction", "greatsword");
        run.keys("+V,2,-V,40");
        ItemStack blade = run.weapon("er_animations:dark_moon_greatsword", "wave_of_destruction", "greatsword");
        WeaponCoatings.apply(blade, "fire", run.game.serverLevel.m_46467_());
        run.keys("+V,2,-V,40");
        var explosions = run.game.clientLevel.sounds.stream().map(Level.PlayedSound::sound).map(String::valueOf)
                .filter(s -> s.endsWith(".explosion")).toList();
        assertEquals(2, explosions.size(), explosions.toString());
        assertTrue(explosions.get(0).contains(".frost.") && explosions.get(1).contains(".fire."), explosions.toString());
    }
}
