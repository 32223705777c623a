/*
 * Decides when a roster art hands the attack button back to Epic Fight's basic attack. That
 * happens in the recovery of the clip: once the elapsed time reaches the latest recovery time of
 * the clip's phases, as Epic Fight lets an attack clip's recovery be cancelled by the next attack.
 * Never during a link (the clip has not begun), for a clip with no phases, or while an attack
 * click can still continue the art from this stage: a control profile's rule for either attack
 * edge, or a timeline connection on the attack branch, that has not expired yet.
 */
package com.bk.arts.art;

import java.util.List;

public final class ArtRecoveryInputs {
    private ArtRecoveryInputs() {
    }

    public static boolean permitsBasicAttack(String art, RosterTimeline.Clip clip, float elapsed, boolean link) {
        if (clip == null || link) {
            return false;
        }
        List<RosterTimeline.Phase> phases = clip.phases();
        if (phases == null || phases.isEmpty()
                || elapsed < phases.stream().mapToDouble(RosterTimeline.Phase::recovery).max().getAsDouble()) {
            return false;
        }
        RosterArtControls.Profile profile = RosterArtControls.profile(art);
        if (profile != null) {
            for (ArtInput edge : new ArtInput[] {ArtInput.ATTACK_CLICK, ArtInput.ATTACK_RELEASE}) {
                String button = RosterArtControls.button(edge);
                if (button != null && !profile.rules(clip.stage(), button).stream().allMatch(rule -> rule.expired(elapsed))) {
                    return false;
                }
            }
            return true;
        }
        String branch = RosterArtInputs.branch(art, ArtInput.ATTACK_CLICK);
        RosterTimeline.Art timeline = branch == null ? null : RosterAnimations.timeline().art(art);
        RosterTimeline.Connection connection = timeline == null ? null : timeline.connection(clip.stage(), branch);
        return connection == null || connection.expired(elapsed, clip.duration());
    }
}
