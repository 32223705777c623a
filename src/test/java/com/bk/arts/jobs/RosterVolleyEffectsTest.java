/*
 * The roster effects that fly at the target, each through the clip event that binds it, from the
 * start: a claymore stamped with the art, the art key pressed, the target 2 blocks ahead (or just
 * past the reach of the clip's own weapon swing, whose hit would also count as the player's). Their
 * bodies appear and strike the target with the player's attack ("hit: player"), before the art's
 * source arts (magic hits) begin: the needle pair, the scattershot fan, the four source-shot
 * forms (plain, boomerang ring, thrown weapon, crescent), the Blade of Death arc, the consort
 * surges, the Redmanes flames and the single-hit, fixed and authored-stage beams beside the
 * stance's own beam. Rolling Sparks roll out with their launch sound, and the second Wall of
 * Sparks clip trails a repeating source along the blade, a chain every 0.1 s of its window.
 */
package com.bk.arts.jobs;

import static com.bk.arts.jobs.RosterCast.PAST_SWING;
import static com.bk.arts.jobs.RosterCast.cast;
import static com.bk.arts.jobs.RosterCast.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RosterVolleyEffectsTest {
    private static final String SURGE = "effect entity: bks_weapon_arts:surge";
    private static final String STRUCK = "hit: player by the player";
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    /** The part of the log before the art's first source art. */
    private static String beforeSourceArts(String log) {
        int source = log.indexOf("effect: SourceArt");
        return source < 0 ? log : log.substring(0, source);
    }

    @Test
    void theNeedlesHoverThenStrike() {
        String log = beforeSourceArts(cast(run, "needle_volley", "+V,2,-V,40", PAST_SWING));
        assertEquals(2, count(log, SURGE), log);
        assertTrue(log.contains(STRUCK), log);
    }

    @Test
    void theScattershotFansFiveShots() {
        String log = beforeSourceArts(cast(run, "scattershot_volley", "+V,2,-V,40", PAST_SWING));
        assertEquals(5, count(log, SURGE), log);
        assertTrue(log.contains(STRUCK), log);
    }

    @Test
    void eachSourceShotFormStrikes() {
        String log = beforeSourceArts(cast(run, "source_shot", "+V,2,-V,60", PAST_SWING));
        assertEquals(4, count(log, SURGE), log);
        assertEquals(4, count(log, STRUCK), log);
    }

    @Test
    void theBladeOfDeathArcStrikes() {
        String log = cast(run, "blade_of_death", "+V,2,-V,30", PAST_SWING);
        assertTrue(log.contains(SURGE) && log.contains(STRUCK), log);
    }

    @Test
    void theConsortSurgesStrike() {
        String log = beforeSourceArts(cast(run, "lightspeed_slash", "+V,2,-V,40", PAST_SWING));
        assertTrue(log.contains("effect: Controller") && log.contains(STRUCK), log);
    }

    @Test
    void theRedmanesFlamesBurn() {
        String log = cast(run, "flame_of_the_redmanes", "+V,2,-V,30", PAST_SWING);
        assertTrue(log.contains("effect: RedmanesFire") && log.contains("hit: indirectMagic by the player"), log);
    }

    @Test
    void theStanceCastsItsFourBeams() {
        String log = cast(run, "night_and_flame", "+V,2,-V,30");
        assertEquals(4, count(log, "effect: SelectedBeam"), log);
        assertTrue(run.target.m_21223_() < 20.0F, log);
    }

    @Test
    void theRollingSparksLaunchWithTheirSound() {
        run.game.clientLevel.sounds.clear();
        String log = cast(run, "rolling_sparks", "+V,2,-V,30");
        assertTrue(log.contains("effect: Chain") && log.contains(STRUCK), log);
        assertTrue(run.game.clientLevel.sounds.stream().anyMatch(
                s -> s.sound().toString().equals("bks_weapon_arts:reviewed.ignition.lightning.launch")), log);
    }

    @Test
    void theSecondWallOfSparksTrailsItsRepeatingSource() {
        String log = cast(run, "wall_of_sparks", "+V,2,-V,60");
        int second = log.indexOf("animation: bks_weapon_arts:biped/roster/biped_weaponart_wall_of_sparks_040001");
        assertTrue(second >= 0 && log.indexOf("effect: Trigger", second) > second, log);
        assertEquals(5, count(log.substring(second), "effect: Chain"), log);
    }
}
