/*
 * The source-art effects of the eleven art groups, each through the clip that carries it, from the
 * start: a claymore stamped with the group's art, the art key pressed (held where the art winds
 * up), the target 2 blocks ahead. The clip's events start the group's expanding ring, pulsing
 * vortex, chest charge and lingering zone (Delta has no ring), and the target is hurt. The
 * group-less kinds hurt it too: Storm Assault's charge blasts with magic, Waterfowl Dance's zone
 * follows the dancer and strikes with the player's own attack.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class RosterSourceArtEffectsTest {
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "Blink | thundercloud_form | +V,40,-V,10",
            "Delta | crucible_wings | +V,2,-V,40",
            "DsImpact | destined_death | +V,2,-V,40",
            "Gravity | spinning_gravity_thrust | +V,2,-V,40",
            "Hoar | divine_beast_frost_stomp | +V,60,-V,5",
            "HoarNoImpulse | divine_beast_frost_stomp | +V,8,-V,40",
            "Miquella | lightspeed_slash | +V,2,-V,40",
            "Moon | moon_fire_surges | +V,2,-V,40",
            "Needle | needle_volley | +V,2,-V,50",
            "Scattershot | scattershot_volley | +V,2,-V,40",
            "Shot | source_shot | +V,2,-V,70"})
    void theGroupsArtStartsItsSourceArtsAndHurtsTheTarget(String group, String art, String keys) {
        String log = RosterCast.cast(run, art, keys);
        List<String> kinds = List.of("Ring", "Pulse", "Charge", "Zone");
        for (String kind : group.equals("Delta") ? kinds.subList(1, 4) : kinds) {
            assertTrue(log.contains("effect: SourceArt" + group + kind), log);
        }
        assertTrue(run.target.m_21223_() < 20.0F, log);
    }

    @Test
    void theGrouplessChargeAndZoneStrike() {
        String charge = RosterCast.cast(run, "storm_assault", "+V,2,-V,30", RosterCast.PAST_SWING);
        int charging = charge.indexOf("effect: SourceArtCharge");
        assertTrue(charging >= 0 && charge.indexOf("hit: indirectMagic by the player", charging) > charging, charge);
        String zone = RosterCast.cast(run, "waterfowl_dance", "+V,2,-V,20");
        assertTrue(zone.contains("effect: SourceArtZone") && zone.contains("hit: player by the player"), zone);
    }
}
