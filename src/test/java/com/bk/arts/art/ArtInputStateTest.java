/*
 * The buttons one roster session tracks: edges that repeat the state are refused, clicks stay
 * "used" until a failed continuation drops them.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Drives one ArtInputState through input edges: accept returns true and changes the held and used
 * flags only when an edge changes the state. rejectContinuation clears the used flags and leaves
 * the held flags as they are.
 */
class ArtInputStateTest {
    @Test
    void theArtKeyStartsHeldAndRepeatedEdgesAreRefused() {
        ArtInputState state = new ArtInputState();
        // A fresh state counts the art key as held, so the first ART_PRESS repeats the state and
        // is refused.
        assertTrue(state.artHeld);
        assertFalse(state.accept(ArtInput.ART_PRESS));
        assertTrue(state.accept(ArtInput.ART_RELEASE));
        assertFalse(state.artHeld);
        assertFalse(state.accept(ArtInput.ART_RELEASE));
        assertTrue(state.accept(ArtInput.ART_PRESS));
        assertFalse(state.accept(ArtInput.ALT_CLICK));
    }

    @Test
    void clicksMarkTheirButtonUsedUntilTheContinuationIsRejected() {
        ArtInputState state = new ArtInputState();
        assertTrue(state.accept(ArtInput.ATTACK_CLICK));
        assertFalse(state.accept(ArtInput.ATTACK_CLICK));
        // Releasing the attack button clears primaryHeld but keeps primaryUsed set.
        assertTrue(state.accept(ArtInput.ATTACK_RELEASE));
        assertTrue(state.primaryUsed);
        assertFalse(state.primaryHeld);
        assertFalse(state.secondaryUsed);
        assertTrue(state.accept(ArtInput.RIGHT_CLICK));
        assertTrue(state.secondaryHeld && state.secondaryUsed);

        state.rejectContinuation();
        assertFalse(state.primaryUsed);
        assertFalse(state.secondaryUsed);
        assertTrue(state.secondaryHeld);
        // The right button is still held after the rejection, so a second RIGHT_CLICK is still a
        // repeated edge and is refused.
        assertFalse(state.accept(ArtInput.RIGHT_CLICK));
    }
}
