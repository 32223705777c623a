/*
 * BkWeaponSkills' six arts from the start, in one game: each weapon stamped with the art, the art
 * key pressed (and held, or the attack clicked) as a player would, the target placed 2 blocks
 * ahead at full health. Each art's clip plays and its effect hurts the target: the Carian
 * Piercer's attack by the stage the hold reached, the Flaming Strike's fire and then the strike
 * the attack click chains, the Elemental Slash, Lion's Claw, and both Sword Dance's and Spinning
 * Slash's parts by their blade. A basic attack in the strike window becomes the strike instead of
 * the weapon's own combo clip. On a fire blade Ground Slam's blast and Vortex's three widening
 * blasts hit the target.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.WeaponSkillAnimations;

import example.ArtExample;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.world.damagesource.EpicFightDamageSource;

class BkWeaponSkillsTest {
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    /** Stamps the art on a fresh weapon, resets the target and plays the keys; returns the log. */
    private static String play(String item, String art, String keys) {
        run.target.m_6027_(0, 0, 2);
        run.target.m_20256_(Vec3.f_82478_);
        run.target.m_21153_(20.0F);
        run.log.clear();
        run.hits.clear();
        run.weapon("er_animations:" + item, art, "greatsword");
        run.keys(keys);
        assertFalse(run.hits.isEmpty(), String.join("\n", run.log));
        assertSame(run.game.player, run.hits.get(0).getSource().m_7639_());
        return String.join("\n", run.log);
    }

    private static void hitBy(Object clip) {
        assertSame(clip, ((EpicFightDamageSource) run.hits.get(0).getSource()).getAnimation());
    }

    @Test
    void carianPiercerFiresTheStageItsHoldReached() {
        assertTrue(play("claymore", "carian_piercer", "+V,2,-V,30").contains("carian_piercer_charge"));
        hitBy(WeaponSkillAnimations.piercerAttack(1));
        play("claymore", "carian_piercer", "+V,20,-V,30");
        hitBy(WeaponSkillAnimations.piercerAttack(3));
    }

    @Test
    void flamingStrikeThenTheAttackClickChainsTheStrike() {
        String log = play("blasphemous_blade", "flaming_strike", "+V,2,-V,20,+mouse1,-mouse1,40");
        assertTrue(log.indexOf("flaming_strike_part1") < log.indexOf("effect: FlamingStrikeFire"), log);
        assertTrue(log.indexOf("hit: ") < log.indexOf("animation: bks_weapon_arts:biped/skill/elemental_strike"), log);
        assertTrue(log.lastIndexOf("hit: ") > log.indexOf("skill/elemental_strike"), log);
    }

    @Test
    void elementalSlashAndLionsClawHitWithTheirElement() {
        assertTrue(play("dark_moon_greatsword", "elemental_slash", "+V,2,-V,30").contains("skill/elemental_slash"));
        assertTrue(play("blasphemous_blade", "lions_claw", "+V,2,-V,40").contains("effect entity: bks_weapon_arts:spike"));
    }

    @Test
    void swordDanceAndBothSpinningSlashesHitByTheBlade() {
        play("claymore", "sword_dance", "+V,2,-V,30");
        hitBy(WeaponSkillAnimations.SWORD_DANCE);
        play("claymore", "spinning_slash", "+V,2,-V,25");
        hitBy(WeaponSkillAnimations.SPINNING_SLASH_1);
        play("claymore", "spinning_slash", "+V,2,-V,25");
        hitBy(WeaponSkillAnimations.SPINNING_SLASH_2);
    }

    @Test
    void groundSlamAndVortexBlastTheTargetWithTheirElement() {
        String slam = play("blasphemous_blade", "ground_slam", "+V,2,-V,30");
        assertTrue(slam.contains("skill/ground_slam") && slam.contains("hit: indirectMagic by the player"), slam);
        String vortex = play("blasphemous_blade", "vortex", "+V,2,-V,40");
        assertEquals(3, vortex.lines().filter(line -> line.contains("hit: indirectMagic by the player")).count(), vortex);
    }

    @Test
    void aBasicAttackInTheStrikeWindowBecomesTheStrike() {
        play("blasphemous_blade", "flaming_strike", "+V,2,-V,45");
        // Only the attack mapping's click (what Epic Fight's client takes), so the mod's own
        // attack-button packets stay out and the strike can come from the basic attack alone.
        KeyMapping.m_90835_(Minecraft.m_91087_().f_91066_.f_92096_.getKey());
        run.ticks(40);
        String log = String.join("\n", run.log);
        assertTrue(log.contains("animation: bks_weapon_arts:biped/skill/elemental_strike"), log);
        assertFalse(log.contains("greatsword_auto"), log);
    }
}
