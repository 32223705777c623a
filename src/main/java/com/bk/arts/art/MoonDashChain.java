/*
 * Chains the moonknight stance's swings. Every played swing locks the chain until its clip is
 * over; a dash step queues its strike, which is played (already paid for with the step) the tick
 * the step's clip is over, and the lock then runs on through the strike. A clip is over once the
 * animator's main player is no longer on it, or when it has not shown up there within
 * START_GRACE_TICKS of the lock; a strike the lock covers that is already playing takes the lock
 * over. A click made during the lock (or while the player is busy) is held, the latest one only,
 * and replayed into WeaponArts.input once the chain is unlocked and the player may use a skill; it
 * lapses CLICK_HOLD_TICKS after it was made or the lock ended, whichever is later. Leaving the
 * stance, losing the moon weapon, clear (the art key) or logging out drop both. Ticked at the end
 * of each server player tick.
 */
package com.bk.arts.art;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "bks_weapon_arts")
public final class MoonDashChain {
    static final long START_GRACE_TICKS = 2L;
    private static final long CLICK_HOLD_TICKS = 8L;

    /** The swing being waited on, the strike the lock also covers, and the strike queued to follow it. */
    private static final class Lock {
        final String clip;
        final String covers;
        final long since;
        String queued;
        boolean seen;

        Lock(String clip, String covers, long since) {
            this.clip = clip;
            this.covers = covers;
            this.since = since;
        }
    }

    private record Click(ArtInput input, int directions, long until) {
    }

    private static final Map<UUID, Lock> LOCKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Click> CLICKS = new ConcurrentHashMap<>();

    private MoonDashChain() {
    }

    public static void clear(Player player) {
        LOCKS.remove(player.m_20148_());
        CLICKS.remove(player.m_20148_());
    }

    public static boolean locked(ServerPlayer player) {
        return LOCKS.containsKey(player.m_20148_());
    }

    public static void holdClick(ServerPlayer player, ArtInput input, int directions) {
        CLICKS.put(player.m_20148_(), new Click(input, directions, player.m_9236_().m_46467_() + CLICK_HOLD_TICKS));
    }

    public static void lock(ServerPlayer player, String clip, String chained) {
        LOCKS.put(player.m_20148_(), new Lock(clip, chained, player.m_9236_().m_46467_()));
    }

    public static void queue(ServerPlayer player, String clip, String chained) {
        Lock lock = LOCKS.get(player.m_20148_());
        if (lock != null && lock.clip.equals(clip)) {
            lock.queued = chained;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        UUID id = player.m_20148_();
        if (!LOCKS.containsKey(id) && !CLICKS.containsKey(id)) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || !StanceTracker.isInStance(player) || !WeaponArts.isMoonWeapon(player.m_21205_())) {
            clear(player);
            return;
        }
        long now = player.m_9236_().m_46467_();
        Lock lock = LOCKS.get(id);
        if (lock != null) {
            advance(player, patch, lock, now);
        }
        Click click = CLICKS.get(id);
        if (click == null) {
            return;
        }
        if (LOCKS.containsKey(id)) {
            CLICKS.put(id, new Click(click.input(), click.directions(), Math.max(click.until(), now + CLICK_HOLD_TICKS)));
        } else if (now > click.until()) {
            CLICKS.remove(id);
        } else if (patch.getEntityState().canUseSkill()) {
            CLICKS.remove(id);
            WeaponArts.input(player, click.input(), click.directions());
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            clear(event.getEntity());
        }
    }

    /**
     * Moves the lock on when its clip is over: onto the covered strike if that is already
     * playing, else onto the queued strike, which it plays, else it unlocks.
     */
    private static void advance(ServerPlayer player, ServerPlayerPatch patch, Lock lock, long now) {
        AnimationPlayer main = patch.getAnimator().getPlayerFor(null);
        var current = main == null || main.isEnd() ? null : main.getRealAnimation();
        UUID id = player.m_20148_();
        if (on(current, lock.clip)) {
            lock.seen = true;
        } else if (lock.covers != null && on(current, lock.covers)) {
            LOCKS.put(id, new Lock(lock.covers, null, now));
        } else if (lock.seen || now - lock.since > START_GRACE_TICKS) {
            AnimationManager.AnimationAccessor<? extends StaticAnimation> strike =
                    lock.queued == null ? null : AnimationManager.byKey(lock.queued);
            if (strike == null) {
                LOCKS.remove(id, lock);
                return;
            }
            LOCKS.put(id, new Lock(lock.queued, null, now));
            WeaponArtActivity.play(patch, strike, 0.0F);
        }
    }

    private static boolean on(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, String clip) {
        return animation != null && animation.registryName() != null && clip.equals(animation.registryName().toString());
    }
}
