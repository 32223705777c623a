/*
 * The coating a roster clip's binding asks for, applied when Epic Fight starts the clip, from the
 * start: a weapon stamped with the art, the art key pressed. As Carian Grandeur's clip begins on a
 * claymore, long before its blast, the Armaments coat the held weapon in glintstone, the school of
 * the clip's coating row; Impaling Thrust on the fire blade coats it in fire, the school its
 * coating row selects from the weapon. A coating also gives the weapon its wake: Wave of Destruction
 * on the (somber, frost) Dark Moon Greatsword travels in frost, and in fire once the blade is coated
 * with fire.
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

    @Test
    void aCoatedWeaponsWakeSetsTheWavesSchool() {
        run.game.clientLevel.sounds.clear();
        RosterCast.cast(run, "er_animations:dark_moon_greatsword", "wave_of_destruction", "+V,2,-V,40", 2.0);
        ItemStack blade = run.weapon("er_animations:dark_moon_greatsword", "wave_of_destruction", "greatsword");
        WeaponCoatings.apply(blade, "fire", run.game.serverLevel.m_46467_());
        run.keys("+V,2,-V,40");
        var explosions = run.game.clientLevel.sounds.stream().map(Level.PlayedSound::sound).map(String::valueOf)
                .filter(s -> s.endsWith(".explosion")).toList();
        assertEquals(2, explosions.size(), explosions.toString());
        assertTrue(explosions.get(0).contains(".frost.") && explosions.get(1).contains(".fire."), explosions.toString());
    }
}
