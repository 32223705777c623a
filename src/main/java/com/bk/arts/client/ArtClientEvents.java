/*
 * Forge client handlers for the weapon-art layer. One adjusts movement input while the player is
 * in a stance, and the other drops the client-side stance and art-activity state when the
 * connection ends, so the next server starts from nothing.
 */
package com.bk.arts.client;

import com.bk.arts.art.RosterStances;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.WeaponArtActivity;
import com.bk.arts.art.WeaponArts;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Client bus subscriptions for the weapon-art layer. */
public final class ArtClientEvents
{
    private ArtClientEvents() { }

    /** Stops sprinting while in a stance, unless a moon weapon is wielded. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event)
    {
        if (!StanceTracker.isInStance(event.getEntity())) return;
        // The moon weapon check reads the stack from m_21205_ and returns before anything is
        // changed.
        if (WeaponArts.isMoonWeapon(event.getEntity().m_21205_())) return;
        event.getEntity().m_6858_(false);
    }

    /** Clears the client art state when leaving a server. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event)
    {
        // The three stores are separate, so each one is cleared here.
        StanceTracker.clearClientState();
        RosterStances.clearClient();
        WeaponArtActivity.clearClient();
    }
}
