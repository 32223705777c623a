/*
 * The moonknight greatsword's idle and walk poses, and its stance moves, which WeaponArts plays by
 * their keys under bks_weapon_arts:biped/moonknight/.
 */
package com.bk.arts.art;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;

/** Moonknight animations. */
public final class MoonAnimations {
    /**
     * Path prefix that the idle, the walk and every move are registered under, so all the
     * moonknight clips share one folder.
     */
    private static final String MOON = "biped/moonknight/";
    /**
     * The moves are held only as names: register keeps no field for them, so each one is reached
     * by its key under the prefix.
     */
    private static final String[] MOVES = {"biped_rellana_upward_cross", "biped_rellana_cross_down",
            "biped_dash_left_rellana_slice_stab", "biped_rellana_basic1", "biped_rellana_afterbasic_spin",
            "biped_dash_right_rellana_slice_upper_slash", "biped_rellana_right_upward_slash_cross",
            "biped_rellana__backstep_right_upward_slash", "biped_dash_left", "biped_dash_right",
            "biped_rellana_preult", "biped_rellana_knights_demise"};

    /**
     * Set by register, and null until the animation registry event has run.
     */
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> MOON_IDLE;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> MOON_WALK;

    private MoonAnimations() {
    }

    /**
     * Registers the idle and the walk into their fields first, then each move in array order.
     */
    static void register(AnimationRegistryEvent event) {
        MOON_IDLE = ArtAnimations.clip(event, MOON + "biped_moonknight_idle");
        MOON_WALK = ArtAnimations.clip(event, MOON + "biped_moonknight_walk");
        for (String move : MOVES) ArtAnimations.clip(event, MOON + move);
    }
}
