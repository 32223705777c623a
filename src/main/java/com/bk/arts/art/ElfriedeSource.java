/*
 * Tells Elfriede's source clips (roster clips named biped_weaponart_elfriede_*) from the others, by
 * clip id, animation key or registry path, and which of their events apply the Blackflame coating:
 * the source events the clip's timeline declares as effects.
 */
package com.bk.arts.art;

/** Identifies Elfriede clips and their coating events. */
public final class ElfriedeSource {
    private static final String PREFIX = "biped_weaponart_elfriede_";

    private ElfriedeSource() {
    }

    public static boolean matches(String clip) {
        String id = RosterTimeline.clipOf(clip);
        return id != null && id.startsWith(PREFIX) && RosterAnimations.timeline().clip(id) != null;
    }

    public static boolean application(String clip, int event) {
        return matches(clip) && RosterAnimations.timeline().clip(RosterTimeline.clipOf(clip)).effects().stream()
                .anyMatch(effect -> effect.sourceEvent() == event);
    }

    /** Whether an animation's registry path is one of Elfriede's clips. */
    public static boolean animationPath(String path) {
        return matches(path);
    }
}
