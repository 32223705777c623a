/*
 * Keeps a shared list of delayed entries, each either a clip to play or an action to run for one
 * caster, and releases them at the end phase of each server tick. play and run compute a due tick
 * from the caster's level clock and replace that caster's earlier entry. onServerTick moves due
 * entries out under the list's monitor before running them; a player's entries go when the player
 * logs out, all of them when the server stops.
 */
package com.bk.arts.portable;

import com.bk.arts.art.WeaponArtActivity;
import com.bk.arts.vfx.effect.AnimationRelease;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Plays an animation or runs an action on a caster after a delay.
 * <p>
 * Like {@link AnimationRelease}, every queued entry is bound to the caster's
 * current swing: captured when queued and dropped once that capture is
 * cancelled. Each caster holds at most one pending entry.
 */
public final class ArtSequencer {

    private ArtSequencer() {
    }

    /**
     * Exactly one of clip and action is set: play leaves action null and run leaves clip null, and
     * onServerTick picks the path by checking action.
     */
    private record Queued(LivingEntity caster, long dueTick, AnimationRelease.Token source,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> clip, Runnable action) {
    }

    private static final List<Queued> QUEUE = new ArrayList<>();

    /** Plays {@code clip} on {@code caster} after {@code delayTicks}, replacing
     *  any entry still pending for that caster. <strong>Server-side only.</strong> */
    public static void play(LivingEntity caster,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> clip, int delayTicks) {
        if (caster == null || clip == null || caster.m_9236_().f_46443_) {
            return;
        }
        // A zero or negative delay plays at once and leaves any entry already pending for this
        // caster in place.
        if (delayTicks <= 0) {
            playNow(caster, clip);
            return;
        }
        synchronized (QUEUE) {
            QUEUE.removeIf(q -> q.caster() == caster);
            // For example, with m_46467_() at 1000 and a delay of 5, dueTick is 1005, and the clip
            // plays at the first tick end where that counter reaches 1005 or more.
            QUEUE.add(new Queued(caster, caster.m_9236_().m_46467_() + delayTicks,
                    AnimationRelease.capture(caster), clip, null));
        }
    }

    /** Runs {@code action} after {@code delayTicks}, replacing any entry still
     *  pending for that caster. <strong>Server-side only.</strong> */
    public static void run(LivingEntity caster, int delayTicks, Runnable action) {
        if (caster == null || action == null || caster.m_9236_().f_46443_) {
            return;
        }
        if (delayTicks <= 0) {
            action.run();
            return;
        }
        synchronized (QUEUE) {
            QUEUE.removeIf(q -> q.caster() == caster);
            QUEUE.add(new Queued(caster, caster.m_9236_().m_46467_() + delayTicks,
                    AnimationRelease.capture(caster), null, action));
        }
    }

    private static void playNow(LivingEntity caster,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
        // A caster with no ServerPlayerPatch gets a null patch here, so a queued clip does nothing
        // for it.
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(caster, ServerPlayerPatch.class);
        if (patch != null) {
            WeaponArtActivity.play(patch, clip, 0.0F);
        }
    }

    /** Drops entries queued by {@code player}. */
    public static void clear(Player player) {
        synchronized (QUEUE) {
            // Matches by the m_20148_ value with equals rather than by reference, so an entry is
            // dropped even when it holds a different entity object with an equal value.
            QUEUE.removeIf(q -> q.caster().m_20148_().equals(player.m_20148_()));
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (QUEUE) {
            QUEUE.clear();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Collect due entries under the lock, then play them outside it.
        List<Queued> due = null;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) {
                return;
            }
            // Walking backwards lets remove(i) run without skipping the next element, so due holds
            // entries in reverse queue order.
            for (int i = QUEUE.size() - 1; i >= 0; i--) {
                Queued q = QUEUE.get(i);
                if (q.source().cancelled()) {
                    QUEUE.remove(i);
                } else if (q.caster().m_9236_().m_46467_() >= q.dueTick()) {
                    if (due == null) {
                        due = new ArrayList<>();
                    }
                    due.add(q);
                    QUEUE.remove(i);
                }
            }
        }
        if (due == null) {
            return;
        }
        // Runs outside the lock because an action may call play or run, which change QUEUE. The
        // cancelled check is repeated because a token can become cancelled after it was collected.
        for (Queued q : due) {
            if (q.source().cancelled()) {
                continue;
            }
            if (q.action() != null) {
                q.action().run();
            } else {
                playNow(q.caster(), q.clip());
            }
        }
    }
}
