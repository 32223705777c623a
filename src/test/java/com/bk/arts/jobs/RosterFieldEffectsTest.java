/*
 * The roster effects that fill an area round the caster, each through the clip event that binds
 * it, from the start: a claymore stamped with the art, the art key pressed (held where the art
 * winds up), the target 2 blocks ahead. Moon fire erupts nine pairs of seeds in fire, the poison mist
 * builds poison up on a target past the clip's swing, the gravity pulse pulls a target 5 blocks off
 * in as it hurts it, the blizzard of the frost stomp's charge freezes the target, the full stomp
 * leaves a frost vortex that still hurts a target walking in once the stomp's other effects are
 * over, and the two clip events that had no effect entry fire: Carian Grandeur's blast and the
 * Thundercloud's early-release cloak.
 */
package com.bk.arts.jobs;

import static com.bk.arts.jobs.RosterCast.cast;
import static com.bk.arts.jobs.RosterCast.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.combat.StatusBuildup;

import example.ArtExample;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RosterFieldEffectsTest {
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    @Test
    void moonFireSeedsErupt() {
        run.game.clientLevel.sounds.clear();
        cast(run, "moon_fire_surges", "+V,2,-V,100");
        long eruptions = 0;
        for (Level.PlayedSound s : run.game.clientLevel.sounds) {
            if (s.sound().toString().equals("bks_weapon_arts:reviewed.ignition.fire.explosion")) eruptions++;
        }
        // nine pairs of seeds and the opening blast, all in fire: the clip's fire coating is the blade's wake
        assertEquals(19, eruptions);
    }

    @Test
    void thePoisonMistBuildsPoison() {
        String log = cast(run, "the_poison_flower_blooms_twice", "+V,2,-V,40", RosterCast.PAST_SWING);
        assertTrue(log.contains("effect: Mist"), log);
        assertTrue(StatusBuildup.buildup(run.target, "poison") > 0.0F, log);
    }

    @Test
    void theGravityPulsePullsTheTargetIn() {
        String log = cast(run, "spinning_gravity_thrust", "+V,2,-V,20", 5.0);
        assertTrue(log.contains("effect: GravityPulse") && log.contains("hit: player by the player"), log);
        assertTrue(run.target.m_20189_() < 2.5, log);
    }

    @Test
    void theChargesBlizzardFreezes() {
        String log = cast(run, "divine_beast_frost_stomp", "+V,20,-V,20");
        assertTrue(log.contains("effect: WeaponArtBlizzard") && log.contains("hit: indirectMagic by the player"), log);
        assertTrue(run.target.m_146888_() > 0, log);
    }

    @Test
    void theFullStompLeavesAFrostVortex() {
        String log = cast(run, "divine_beast_frost_stomp", "+V,60,-V,10");
        assertTrue(log.contains("effect: Blizzard"), log);
        run.target.m_6034_(0.0, run.target.m_20186_(), 2.0);
        run.target.m_20256_(Vec3.f_82478_);
        run.log.clear();
        run.ticks(40);
        log = String.join("\n", run.log);
        assertTrue(log.contains("hit: indirectMagic by the player"), log);
    }

    @Test
    void carianGrandeurBlastsAtItsEvent() {
        String log = cast(run, "carian_grandeur", "+V,2,-V,40");
        assertEquals(1, count(log, "hit: indirectMagic by the player"), log);
    }

    @Test
    void theThundercloudsEarlyReleaseCloaks() {
        String log = cast(run, "thundercloud_form", "+V,4,-V,30");
        int release = log.indexOf("thundercloud_form_early_release");
        assertTrue(release >= 0 && log.indexOf("effect: Cloak", release) > release, log);
    }
}
