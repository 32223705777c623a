/*
 * Holds each player's weapon-art stance state on the server in static concurrent collections keyed
 * by UUID, and mirrors the in-stance flag on the client. enter adds the player and sets an
 * entry-lock deadline. An exit during that lock is queued in PENDING_EXIT; otherwise it sets an
 * exit-lock deadline. The per-tick handler completes queued or due exits through forceExit,
 * applies the walk slowdown once the entry lock has passed, stops sprinting, and forces an exit
 * when the main hand stops carrying a stance art. forceExit records the exit time, which enter
 * uses to ignore quick re-entries. As the server hub of the weapon-art layer it also ticks
 * WeaponArtActivity, hands a new tracker the activity flag and roster posture of a player, and
 * drops the activity state when the server stops.
 */
package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.network.RosterStancePacket;
import com.bk.arts.network.StanceArtPacket;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Which players are in a weapon-art stance. Entering arms an entry lock during which exit requests are
 * deferred; an exit request arms a short exit lock after which the tick handler completes the exit. While
 * in the stance the player walks slowed and cannot sprint (moon weapons excepted). The state is synced to
 * the client, which mirrors it via {@link #setClient}.
 */
public final class StanceTracker {

    private StanceTracker() {
    }

    public static boolean isInStance(LivingEntity entity) {
        // Null-safe. On the client this reflects whatever setClient last mirrored.
        return entity != null && IN_STANCE.contains(entity.m_20148_());
    }

    /** Client-side: mirror the server's stance state for a player. */
    public static void setClient(java.util.UUID playerId, boolean active) {
        if (active) IN_STANCE.add(playerId);
        else IN_STANCE.remove(playerId);
    }

    /** Server: put the player in the stance and arm the entry lock for {@code lockTicks}. Ignored within
     *  {@link #REENTRY_WAIT_TICKS} of the last exit. */
    public static void enter(ServerPlayer player, long lockTicks) {
        Long exitedAt = EXITED_AT.get(player.m_20148_());
        // Example: after an exit at game time 100, an enter at 103 is ignored (3 < 4) and one at
        // 104 is accepted.
        if (exitedAt != null && player.m_9236_().m_46467_() - exitedAt < REENTRY_WAIT_TICKS) return;
        // Queued or timed exits are cleared before the in-stance check, so entering again while
        // already in the stance cancels a requested exit.
        PENDING_EXIT.remove(player.m_20148_());
        EXIT_LOCK_UNTIL.remove(player.m_20148_());
        // already in the stance: the running entry lock is kept
        if (!IN_STANCE.add(player.m_20148_())) return;
        // The entry lock runs until the current game time plus lockTicks. A lockTicks of zero
        // means exits are never deferred.
        ENTRY_LOCK_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + lockTicks);
        StanceArtPacket.sync(player, true); // echo on
        refreshLivingMotions(player);
        WeaponArtActivity.stanceStarted(player);
    }

    // Players carrying the stance walk slowdown.
    private static final java.util.Set<java.util.UUID> SLOWED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static final double WALK_SPEED_FACTOR = 0.6; // stance walk at 60% of normal speed
    /**
     * The fixed UUID identifies the slow modifier, so it can be removed and replaced instead of
     * stacked.
     */
    private static final java.util.UUID SLOW_MODIFIER_UUID =
            java.util.UUID.fromString("a1b2c3d4-0008-4000-8000-000000000008");

    /**
     * Request leaving the stance. While the entry lock runs the request is deferred; otherwise the exit
     * lock is armed and the tick handler completes the exit once it passes.
     */
    public static void exit(Player player) {
        // A player not in the stance is ignored, so a request never creates lock state for them.
        if (!IN_STANCE.contains(player.m_20148_())) return;
        if (entryLocked(player)) {
            PENDING_EXIT.add(player.m_20148_());
            return;
        }
        // putIfAbsent keeps the first deadline, so repeated requests do not push the exit back.
        // Example: a request at time 200 exits on the first tick at 206 or later.
        EXIT_LOCK_UNTIL.putIfAbsent(player.m_20148_(), player.m_9236_().m_46467_() + EXIT_LOCK_TICKS);
    }

    /** Ticks between an exit request and the actual exit. */
    private static final long EXIT_LOCK_TICKS = 6L;

    /** Ticks after an exit during which a new enter is ignored. */
    private static final long REENTRY_WAIT_TICKS = 4L;

    /**
     * Kept after the exit so that enter and exitSettling can measure the re-entry wait. Only the
     * clear methods remove entries.
     */
    private static final java.util.Map<java.util.UUID, Long> EXITED_AT = new java.util.concurrent.ConcurrentHashMap<>();

    /** Leave the stance at once: drop the locks and the slowdown, record the exit time and sync the client. */
    public static void forceExit(Player player) {
        // Returns at once when the player was not in the stance, so nothing is recorded or sent
        // twice. ENTRY_LOCK_UNTIL is left in place, but entryLocked requires the player to be in
        // the stance, so the stale deadline has no effect and the next enter overwrites it.
        if (!IN_STANCE.remove(player.m_20148_())) return;
        PENDING_EXIT.remove(player.m_20148_());
        EXIT_LOCK_UNTIL.remove(player.m_20148_());
        removeSlow(player);
        EXITED_AT.put(player.m_20148_(), player.m_9236_().m_46467_());
        // Only a ServerPlayer gets the packet and the motion refresh. For any other Player only
        // the local state changes.
        if (player instanceof ServerPlayer sp) {
            StanceArtPacket.sync(sp, false); // echo off
            refreshLivingMotions(sp);
        }
    }

    /** Re-evaluate the player's living motions after the stance state changed. */
    private static void refreshLivingMotions(ServerPlayer sp) {
        var patch = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);
        if (patch != null) patch.modifyLivingMotionByCurrentItem();
    }

    /** Exit requests that arrived during the entry lock. */
    private static final java.util.Set<java.util.UUID> PENDING_EXIT = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Game time at which a requested exit takes effect. */
    private static final java.util.Map<java.util.UUID, Long> EXIT_LOCK_UNTIL = new java.util.concurrent.ConcurrentHashMap<>();

    /** Game time until which a freshly entered stance defers exit requests. */
    private static final java.util.Map<java.util.UUID, Long> ENTRY_LOCK_UNTIL = new java.util.concurrent.ConcurrentHashMap<>();

    public static boolean entryLocked(Player player) {
        Long until = ENTRY_LOCK_UNTIL.get(player.m_20148_());
        // True only while the player is in the stance and game time is before the deadline. The
        // deadline itself is the first unlocked tick.
        return until != null && isInStance(player) && player.m_9236_().m_46467_() < until;
    }

    /** Whether a requested exit is still waiting for its exit lock. */
    public static boolean exitLocked(Player player) {
        Long until = EXIT_LOCK_UNTIL.get(player.m_20148_());
        return until != null && isInStance(player) && player.m_9236_().m_46467_() < until;
    }

    /** Whether the player left the stance less than {@link #REENTRY_WAIT_TICKS} ago. */
    public static boolean exitSettling(Player player) {
        Long exited = EXITED_AT.get(player.m_20148_());
        // Example: an exit at 100 gives true from 100 to 103 and false from 104, or false as soon
        // as the player is in the stance again.
        return exited != null && !isInStance(player) && player.m_9236_().m_46467_() - exited < REENTRY_WAIT_TICKS;
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        // Runs only for server players; after the weapon-art activity tick, players not in the
        // stance return after one set lookup.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        WeaponArtActivity.tick(player);

        if (!IN_STANCE.contains(player.m_20148_())) return;
        // The stance holds only while the main hand carries a stance art (or a moon weapon) and the player
        // is alive and not spectating.
        WeaponArt current = WeaponArts.artOf(player);
        boolean holdsAStance = current == WeaponArt.STANCE || current == WeaponArt.STANCE_MOONLIGHT
                || current == WeaponArt.KATANA_STANCE || current == WeaponArt.KATANA_STANCE_MAGIC
                || current == WeaponArt.MOONKNIGHT_STANCE || WeaponArts.isMoonWeapon(player.m_21205_());
        // Being a spectator or dead ends the stance even with a stance art in hand, through the
        // forceExit at the bottom.
        if (holdsAStance && !player.m_5833_() && !player.m_21224_()) {
            // an exit deferred by the entry lock runs once the lock lapses
            if (PENDING_EXIT.contains(player.m_20148_()) && !entryLocked(player)) {
                forceExit(player);
                return;
            }
            Long exitUntil = EXIT_LOCK_UNTIL.get(player.m_20148_());
            // The exit lock completes on the first tick whose game time reaches the deadline.
            if (exitUntil != null && player.m_9236_().m_46467_() >= exitUntil) {
                forceExit(player);
                return;
            }
            // moon weapons keep full speed; others are slowed once the entry lock ends and cannot sprint
            boolean moon = WeaponArts.isMoonWeapon(player.m_21205_());
            if (moon) {
                if (SLOWED.contains(player.m_20148_())) removeSlow(player);
            } else if (!entryLocked(player) && SLOWED.add(player.m_20148_())) {
                applySlow(player);
            }
            // Sprinting is cancelled every tick for non-moon weapons, including during the entry
            // lock.
            if (!moon && player.m_20142_()) player.m_6858_(false);
            return;
        }
        // The debug line is written only when the stance art is lost, not for death or spectating,
        // and only with debug logging on.
        if (!holdsAStance && BKWeaponArts.LOGGER.isDebugEnabled()) {
            BKWeaponArts.LOGGER.debug("[stance] forced exit: artOf={} mainhand={} stamp={} offhandEmpty={}",
                    current, ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()),
                    ArtStamp.get(player.m_21205_()), player.m_21206_().m_41619_());
        }
        forceExit(player);
    }

    /** On logout, clear the player's stance state, including the speed modifier. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        var player = event.getEntity();
        if (player == null) return;
        clearPlayerState(player);
    }

    /** A player who starts tracking another learns its active weapon art and held roster posture. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer) || !(event.getTarget() instanceof ServerPlayer target)) return;
        WeaponArtActivity.tracking(viewer, target);
        RosterStances.Held held = RosterStances.held(target);
        if (held != null) RosterStancePacket.sendTo(viewer, target.m_20148_(), held.art(), held.direction());
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onServerStopped(net.minecraftforge.event.server.ServerStoppedEvent event) {
        WeaponArtActivity.clearServer();
    }

    /** Clear this player's stance state, speed modifier included. */
    public static void clearPlayerState(net.minecraft.world.entity.player.Player player) {
        // Removes the modifier and all tracking, including EXITED_AT, so the re-entry wait is
        // dropped. No packet is sent to the client.
        removeSlow(player);
        java.util.UUID id = player.m_20148_();
        IN_STANCE.remove(id);
        SLOWED.remove(id);
        ENTRY_LOCK_UNTIL.remove(id);
        EXIT_LOCK_UNTIL.remove(id);
        PENDING_EXIT.remove(id);
        EXITED_AT.remove(id);
    }

    /** Players currently in the stance. */
    private static final java.util.Set<java.util.UUID> IN_STANCE = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Drop all tracked stance state. */
    public static void clearClientState() {
        // Clears the tracking only; speed modifiers already on players stay attached.
        IN_STANCE.clear();
        SLOWED.clear();
        ENTRY_LOCK_UNTIL.clear();
        EXIT_LOCK_UNTIL.clear();
        PENDING_EXIT.clear();
        EXITED_AT.clear();
    }

    private static void applySlow(net.minecraft.world.entity.player.Player player) {
        var movement = player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        // Nothing happens when the player has no movement-speed attribute instance.
        if (movement == null) return;
        // Removing by UUID first keeps a repeat call from adding a second modifier with the same
        // UUID. The MULTIPLY_TOTAL amount WALK_SPEED_FACTOR - 1.0 = -0.4 scales the final speed by
        // 1 - 0.4 = 0.6.
        movement.m_22120_(SLOW_MODIFIER_UUID);
        movement.m_22118_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                SLOW_MODIFIER_UUID, "arts_stance_walk", WALK_SPEED_FACTOR - 1.0,
                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeSlow(net.minecraft.world.entity.player.Player player) {
        // The SLOWED flag is cleared even when the attribute is missing, so a later tick can apply
        // the slowdown again.
        SLOWED.remove(player.m_20148_());
        var movement = player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        if (movement != null) movement.m_22120_(SLOW_MODIFIER_UUID);
    }
}
