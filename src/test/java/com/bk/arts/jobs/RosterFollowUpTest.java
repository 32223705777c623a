/*
 * Roster follow-ups from the start: a click made inside the art's first clip chains the next stage
 * once the clip's connection opens, as Epic Fight lets skills in again after a phase's contact. On
 * a claymore stamped with Ghostflame Ignition, the attack click during attack1 plays attack2 before
 * attack1 ends (tick 23), and its Path travels into the target; a use click plays attack3 instead.
 * Stamped with Night and Flame, the art key pressed again during the first stance clip plays the
 * second.
 */
package com.bk.arts.jobs;

import static com.bk.arts.jobs.RosterCast.cast;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import org.junit.jupiter.api.Test;

class RosterFollowUpTest {
    private static final String ROSTER = "animation: bks_weapon_arts:biped/roster/";

    @Test
    void aClickInsideTheFirstClipChainsTheNextStage() throws Exception {
        ArtExample run = new ArtExample();
        String log = cast(run, "ghostflame_ignition", "+V,2,-V,8,+mouse1,-mouse1,60");
        int path = log.indexOf("effect: Path");
        assertTrue(log.contains("tick 12: " + ROSTER + "biped_weapon_skill_ghostflame_ignition_attack2") && path > 0
                && log.indexOf("hit: indirectMagic by the player", path) > path, log);

        log = cast(run, "ghostflame_ignition", "+V,2,-V,8,+mouse2,-mouse2,60");
        assertTrue(log.contains(ROSTER + "biped_weapon_skill_ghostflame_ignition_attack3"), log);

        log = cast(run, "night_and_flame", "+V,2,-V,10,+V,2,-V,60");
        assertTrue(log.contains(ROSTER + "biped_weaponart_night_and_flame_stance_040070"), log);
    }
}
