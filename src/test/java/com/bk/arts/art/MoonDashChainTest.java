/*
 * The moonknight chain: swings lock it, a dash step plays its queued strike, a click made during
 * the lock is replayed into the art once it is over.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Each test works on its own moonknight fixture and runs MoonDashChain.onPlayerTick as the
 * end-of-tick handler, checking locked() around the clips it plays. Three clips are registered
 * under the moon ids the arts use: a 0.3 s left dash step, a 0.4 s slice-stab strike chained from
 * it, and a 0.4 s upward cross. swing plays a clip on the server patch before it locks on that
 * clip's id.
 */
class MoonDashChainTest {
    private final ArtTestPlayer test = ArtTestPlayer.moonknight();
    private final Runnable chain = () -> MoonDashChain.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, test.player));
    private final AnimationManager.AnimationAccessor<StaticAnimation> step =
            ArtTestPlayer.clip(WeaponArts.MOON + "biped_dash_left", 0.3F);
    private final AnimationManager.AnimationAccessor<StaticAnimation> strike =
            ArtTestPlayer.clip(WeaponArts.MOON + "biped_dash_left_rellana_slice_stab", 0.4F);
    private final AnimationManager.AnimationAccessor<StaticAnimation> upwardCross =
            ArtTestPlayer.clip(WeaponArts.MOON + "biped_rellana_upward_cross", 0.4F);

    private void swing(AnimationManager.AnimationAccessor<StaticAnimation> clip, String chained) {
        test.patch.playAnimationSynchronized(clip, 0.0F);
        MoonDashChain.lock(test.player, clip.registryName().toString(), chained);
        // Only a chained swing queues its strike under the clip's id; with null the swing just
        // locks.
        if (chained != null) {
            MoonDashChain.queue(test.player, clip.registryName().toString(), chained);
        }
    }

    @Test
    void aDashStepPlaysItsQueuedStrikeAndTheLockLastsThroughIt() {
        swing(step, strike.registryName().toString());
        // The lock must hold on every tick until the queued strike starts, then on every tick the
        // strike plays, and it lifts only after the strike has ended.
        while (!test.playing(strike)) {
            assertTrue(MoonDashChain.locked(test.player));
            test.tick(chain);
        }
        while (test.playing(strike)) {
            assertTrue(MoonDashChain.locked(test.player));
            test.tick(chain);
        }
        assertFalse(MoonDashChain.locked(test.player));
    }

    @Test
    void aClickMadeDuringTheLockIsReplayedOnceTheSwingIsOver() {
        swing(upwardCross, null);
        test.tick(chain);
        // The click is held for 4 ticks while the cross is still playing; the handler replays it
        // once the cross is over.
        MoonDashChain.holdClick(test.player, ArtInput.RIGHT_CLICK, 4);
        while (test.playing(upwardCross)) {
            test.tick(chain);
        }
        // The replayed left click goes through the art and starts the left dash step.
        assertTrue(test.playing(step));
        assertTrue(MoonDashChain.locked(test.player));
    }

    @Test
    void aLockLapsesWhenItsClipNeverPlaysAndWhenTheStanceEnds() {
        MoonDashChain.lock(test.player, upwardCross.registryName().toString(), null);
        // With its clip never played, the lock survives exactly START_GRACE_TICKS handler ticks
        // and lapses on the next one.
        for (long i = 0; i < MoonDashChain.START_GRACE_TICKS; i++) {
            test.tick(chain);
            assertTrue(MoonDashChain.locked(test.player));
        }
        test.tick(chain);
        assertFalse(MoonDashChain.locked(test.player));

        swing(upwardCross, null);
        // Leaving the stance ends a lock whose clip is playing, at the next handler tick.
        StanceTracker.setClient(test.player.m_20148_(), false);
        test.tick(chain);
        assertFalse(MoonDashChain.locked(test.player));
    }
}
