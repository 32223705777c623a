/*
 * Tracks, per player UUID, which roster art a player holds as a posture and its walk direction,
 * and turns that into locomotion clips. The server changes the map through enter, updateDirection
 * and leave. Each of these sends a RosterStancePacket and asks the player's patch to re-pick its
 * living motions. The client fills the same static map through setClient, and override reads an
 * entry to swap idle and moving motions for the posture's clips.
 */
package com.bk.arts.art;

import com.bk.arts.network.RosterStancePacket;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.scroll.ArtStamp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Which roster art each player holds as a posture (with its walk {@code direction}) — read by
 * {@link #override} to replace the player's locomotion with the posture's idle/walk clips.
 */
public final class RosterStances {

    /** The posture a player holds: its art and the walk {@code direction}. */
    public record Held(String art, String direction) {}

    /**
     * Static and concurrent. Within one process the same map serves both the server calls and the
     * client mirror.
     */
    private static final Map<UUID, Held> HELD = new ConcurrentHashMap<>();

    private RosterStances() {}

    /** Client: mirror a synced posture (empty art = none). */
    public static void setClient(UUID playerId, String art, String direction) {
        // The direction is ignored when art is empty, so leave's placeholder "forward" is never
        // stored.
        if (art.isEmpty()) HELD.remove(playerId);
        else HELD.put(playerId, new Held(art, direction));
    }

    /** The posture {@code entity} holds, or null. */
    public static Held held(LivingEntity entity) {
        return entity == null ? null : HELD.get(entity.m_20148_());
    }

    /** Server: drop the posture and tell the client it no longer holds one. */
    public static void leave(ServerPlayer player) {
        // Nothing is sent when no posture was held, so repeated calls send at most one packet.
        if (HELD.remove(player.m_20148_()) == null) return;
        sync(player, new Held("", "forward"));
    }

    /** Send the posture to the client and refresh the living motions. */
    private static void sync(ServerPlayer player, Held held) {
        RosterStancePacket.sync(player, held.art(), held.direction());
        var patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) patch.modifyLivingMotionByCurrentItem();
    }

    /**
     * Server: re-pick the posture's walk direction from the velocity relative to the player's yaw, and
     * resync only when it changes.
     */
    public static void updateDirection(ServerPlayer player) {
        Held held = held(player);
        if (held == null) return;
        Vec3 velocity = player.m_20184_();
        double yaw = Math.toRadians(player.m_146908_());
        // leftward and ahead are the velocity's x and z turned by the yaw, and y is ignored.
        // Example: yaw 0 and velocity (0.05, 0, 0) give leftward 0.05 and ahead 0, which picks
        // "left". Velocity (0, 0, 0.1) gives leftward 0 and stays "forward".
        double leftward = velocity.f_82479_ * Math.cos(yaw) + velocity.f_82481_ * Math.sin(yaw);
        double ahead = -velocity.f_82479_ * Math.sin(yaw) + velocity.f_82481_ * Math.cos(yaw);
        String direction;
        // A side is chosen only when |leftward| exceeds both 0.015 and 0.8 times |ahead|. Anything
        // slower, or more ahead than sideways, counts as "forward".
        if (Math.abs(leftward) > 0.015 && Math.abs(leftward) > Math.abs(ahead) * 0.8) {
            direction = leftward > 0 ? "left" : "right";
        } else direction = "forward";
        // An unchanged direction returns before the map write and the packet.
        if (direction.equals(held.direction())) return;
        Held updated = new Held(held.art(), direction);
        HELD.put(player.m_20148_(), updated);
        sync(player, updated);
    }

    public static void clearClient() {
        HELD.clear();
    }

    /** Server: mark {@code art} as held, starting with the forward walk. */
    public static void enter(ServerPlayer player, String art) {
        // Always starts at "forward" and always syncs, even when the same art is already held.
        Held held = new Held(art, "forward");
        HELD.put(player.m_20148_(), held);
        sync(player, held);
    }

    /**
     * While {@code entity} holds a posture whose art is stamped on its main-hand item, idle plays the
     * posture's hold clip and walk/chase/run/sneak play its walk clip for the current direction; null
     * otherwise.
     */
    public static Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> override(
            LivingEntity entity,
            Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> motions) {
        Held held = held(entity);
        if (held == null) return null;
        RosterArtControls.Profile profile = RosterArtControls.profile(held.art());
        // With no posture, an unknown art or a profile without a hold clip, the method returns
        // null and the caller's motions stay as they are.
        if (profile == null || profile.hold() == null) return null;
        // The main-hand stamp (after the portable redirect) must name the held art.
        String stamp = PortableArts.redirect(ArtStamp.get(entity.m_21205_()));
        // A missing stamp fails this match, and so does a stamp for another art.
        if (!("bks_weapon_arts:" + held.art()).equals(stamp)) return null;
        AnimationManager.AnimationAccessor<? extends StaticAnimation> hold = RosterAnimations.stage(held.art(), profile.hold());
        // Uses the direction's walk clip, falling back to the forward one. With neither, the walk
        // uses the hold clip, except for muleta when its dedicated walk exists.
        String directional = profile.walks().getOrDefault(held.direction(), profile.walks().get("forward"));
        AnimationManager.AnimationAccessor<? extends StaticAnimation> walk =
                directional == null ? hold : RosterAnimations.stage(held.art(), directional);
        // muleta without a walk clip uses its dedicated walk
        if (directional == null && "muleta".equals(held.art()) && RosterAnimations.muletaWalk() != null) {
            walk = RosterAnimations.muletaWalk();
        }
        // A null also comes back when either clip fails to resolve through RosterAnimations.stage.
        if (hold == null || walk == null) return null;
        var out = new HashMap<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>();
        // Builds a fresh map: the given motions are copied, then idle and the four moving motions
        // are overwritten. Every other motion keeps its input entry, and the input map is not
        // changed.
        if (motions != null) out.putAll(motions);
        out.put(LivingMotions.IDLE, hold);
        for (LivingMotion motion : List.of(LivingMotions.WALK, LivingMotions.CHASE, LivingMotions.RUN,
                LivingMotions.SNEAK)) out.put(motion, walk);
        return out;
    }
}
