/*
 * The buttons of one roster session, carried from stage to stage: whether the art key is held,
 * whether the attack button (primary, "r1") and the use button (secondary, "r2") are held, and
 * whether each was clicked during the session. The session starts from an art key press, so the
 * art key begins held. accept takes one input edge and refuses an edge that repeats the current
 * state (a second press without a release) or that no roster rule reads. A clicked button stays
 * "used" so later stages keep following that button's branch, until rejectContinuation drops the
 * clicks after a paid continuation failed.
 */
package com.bk.arts.art;

public final class ArtInputState {
    public boolean artHeld = true;
    public boolean primaryHeld;
    public boolean secondaryHeld;
    public boolean primaryUsed;
    public boolean secondaryUsed;

    /** Applies the input edge; false when it was refused and nothing changed. */
    public boolean accept(ArtInput input) {
        switch (input) {
            case ART_PRESS:
            case ART_RELEASE: {
                boolean held = input == ArtInput.ART_PRESS;
                if (artHeld == held) {
                    return false;
                }
                artHeld = held;
                return true;
            }
            case ATTACK_CLICK:
            case ATTACK_RELEASE: {
                boolean held = input == ArtInput.ATTACK_CLICK;
                if (primaryHeld == held) {
                    return false;
                }
                primaryHeld = held;
                primaryUsed |= held;
                return true;
            }
            case RIGHT_CLICK:
            case RIGHT_RELEASE: {
                boolean held = input == ArtInput.RIGHT_CLICK;
                if (secondaryHeld == held) {
                    return false;
                }
                secondaryHeld = held;
                secondaryUsed |= held;
                return true;
            }
            default:
                // The moonknight alternate click belongs to the moon stance, not to roster sessions.
                return false;
        }
    }

    /** Forgets the clicks, so the branch they chose cannot be taken again without a new click. */
    public void rejectContinuation() {
        primaryUsed = false;
        secondaryUsed = false;
    }
}
