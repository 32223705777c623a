/*
 * The stomp's follow-up window, read off the animator at the end of each player tick.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Each test swaps ArtAnimations.STOMP_BRACE for a 0.5 s test clip, plays it on the fixture's
 * player and calls StompTracker.onPlayerTick after every tick, checking canFollowUp. The window
 * opens at the first tracker tick of the brace, stays open while it plays, and lasts
 * FOLLOW_UP_TICKS ticks past its end. closeFollowUp, or a different animation, closes it.
 */
class StompTrackerTest {
    private final ArtTestPlayer test = new ArtTestPlayer();
    private final Runnable tracker = () -> StompTracker.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, test.player));

    /**
     * Field initialisers run before the constructor body, so this keeps the registered brace that
     * the constructor then replaces; restoreTheBrace puts it back so later tests see the real
     * clip.
     */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> registered = ArtAnimations.STOMP_BRACE;

    StompTrackerTest() {
        ArtAnimations.STOMP_BRACE = ArtTestPlayer.clip("bks_weapon_arts:test/stomp_brace", 0.5F);
    }

    @AfterEach
    void restoreTheBrace() {
        ArtAnimations.STOMP_BRACE = registered;
    }

    @Test
    void theWindowOpensWithTheBraceAndOutlastsItByTheFollowUpTicks() {
        test.patch.playAnimationSynchronized(ArtAnimations.STOMP_BRACE, 0.0F);
        // Playing the clip alone opens nothing; the window opens only once the tracker sees the
        // brace at the end of a tick.
        assertFalse(StompTracker.canFollowUp(test.player));
        test.tick(tracker);
        while (!test.main().isEnd()) {
            assertTrue(StompTracker.canFollowUp(test.player));
            test.tick(tracker);
        }
        int openAfterTheBrace = 0;
        // Counts the ticks the window stays open after the brace's player reports its end.
        while (StompTracker.canFollowUp(test.player)) {
            openAfterTheBrace++;
            test.tick(tracker);
        }
        assertEquals(StompTracker.FOLLOW_UP_TICKS, openAfterTheBrace);
    }

    @Test
    void theStrikeOrAnyOtherAnimationClosesTheWindow() {
        test.patch.playAnimationSynchronized(ArtAnimations.STOMP_BRACE, 0.0F);
        test.tick(tracker);
        StompTracker.closeFollowUp(test.player);
        assertFalse(StompTracker.canFollowUp(test.player));

        test.patch.playAnimationSynchronized(ArtAnimations.STOMP_BRACE, 0.0F);
        test.tick(tracker);
        assertTrue(StompTracker.canFollowUp(test.player));
        // A different clip replacing the brace closes the window at the next tracker tick, without
        // waiting out the follow-up ticks.
        test.patch.playAnimationSynchronized(ArtTestPlayer.clip("bks_weapon_arts:test/other", 0.5F), 0.0F);
        test.tick(tracker);
        assertFalse(StompTracker.canFollowUp(test.player));
    }
}
