/*
 * The stance style on the Armaments weapon presets, from the start: while the player is in a
 * stance the held weapon is worn in the STANCE style ArtPresetHooks added to its preset, so its
 * living motions are the stance's (the generic hold and walk on a stance greatsword while no
 * category art names a family, the moonknight poses on the Moonknight Greatsword); out of the
 * stance they are the preset's own again.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ArtExample;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;

class StanceStyleTest {
    @Test
    void inTheStanceTheWeaponWearsTheStanceMotions() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:claymore", "stance", "greatsword");
        run.keys("+V,2");
        assertEquals("bks_weapon_arts:biped/stance/stance_hold", motion(run, LivingMotions.IDLE));
        assertEquals("bks_weapon_arts:biped/stance/stance_walk", motion(run, LivingMotions.WALK));
        run.keys("-V,10");
        assertEquals("er_animations:biped/greatsword/hold_greatsword", motion(run, LivingMotions.IDLE));

        run.weapon("er_animations:moonknight_greatsword", "-", "greatsword");
        run.keys("+V,2");
        assertEquals("bks_weapon_arts:biped/moonknight/biped_moonknight_idle", motion(run, LivingMotions.IDLE));
        assertEquals("bks_weapon_arts:biped/moonknight/biped_moonknight_walk", motion(run, LivingMotions.WALK));
    }

    private static String motion(ArtExample run, LivingMotion motion) {
        var clip = run.patch.getAnimator().getLivingAnimation(motion, null);
        return clip == null ? null : clip.registryName().toString();
    }
}
