/*
 * Inputs held while the player is busy: replayed into the art at the end of the tick once the
 * player is free, the latest of each kind only, and dropped when their ticks run out.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

class ArtInputBufferTest {
    private final ArtTestPlayer test = ArtTestPlayer.moonknight();
    private final Runnable buffer = () -> ArtInputBuffer.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, test.player));
    private final AnimationManager.AnimationAccessor<StaticAnimation> upwardCross =
            ArtTestPlayer.clip(WeaponArts.MOON + "biped_rellana_upward_cross", 0.4F);
    private final AnimationManager.AnimationAccessor<StaticAnimation> leftStep =
            ArtTestPlayer.clip(WeaponArts.MOON + "biped_dash_left", 0.3F);

    @Test
    void theLatestHeldInputOfAKindIsReplayedOnceThePlayerIsFree() {
        ArtInputBuffer.hold(test.player, ArtInput.RIGHT_CLICK, 0, 8);
        ArtInputBuffer.hold(test.player, ArtInput.RIGHT_CLICK, 4, 8);
        test.tick(buffer);
        assertTrue(test.playing(leftStep));
        assertFalse(test.playing(upwardCross));
    }

    @Test
    void aHeldInputIsDroppedWhenItsTicksRunOut() {
        ArtInputBuffer.hold(test.player, ArtInput.RIGHT_CLICK, 0, 2);
        test.level.m_46746_(test.level.m_46467_() + 2);
        test.tick(buffer);
        assertTrue(test.main().isEnd());
        assertFalse(MoonDashChain.locked(test.player));
    }
}
