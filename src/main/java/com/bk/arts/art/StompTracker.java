/*
 * The stomp's follow-up window. The stomp is two presses: the first braces (STOMP_BRACE), the
 * second strikes while the window is open. The window is read off the animator at the end of each
 * server player tick: while the brace plays it is held open, and once the brace is over it stays
 * open FOLLOW_UP_TICKS more game ticks (inclusive), so a press buffered during the brace still
 * strikes when it is replayed. Another animation taking over, death, logging out or
 * closeFollowUp (the strike itself) closes it. BKWeaponArts subscribes this class to the game bus.
 */
package com.bk.arts.art;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class StompTracker {
    /** Game ticks the window stays open after the brace is over. */
    static final long FOLLOW_UP_TICKS = 20L;

    /** Last game tick on which each player's window is open. */
    private static final Map<UUID, Long> OPEN_UNTIL = new ConcurrentHashMap<>();

    private StompTracker() {
    }

    public static boolean canFollowUp(ServerPlayer player) {
        Long until = OPEN_UNTIL.get(player.m_20148_());
        return until != null && player.m_9236_().m_46467_() <= until;
    }

    public static void closeFollowUp(ServerPlayer player) {
        OPEN_UNTIL.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        UUID id = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        AnimationPlayer main = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        boolean playing = main != null && !main.isEnd() && !main.isEmpty();
        if (playing && isBrace(main.getRealAnimation())) {
            OPEN_UNTIL.put(id, now + FOLLOW_UP_TICKS);
            return;
        }
        Long until = OPEN_UNTIL.get(id);
        if (until != null && (now > until || playing || !player.m_6084_())) {
            OPEN_UNTIL.remove(id);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            OPEN_UNTIL.remove(event.getEntity().m_20148_());
        }
    }

    private static boolean isBrace(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        var brace = ArtAnimations.STOMP_BRACE;
        return brace != null && animation != null && brace.registryName().equals(animation.registryName());
    }
}
