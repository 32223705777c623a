/*
 * Gathers up, when the server stops, the per-world records the blade arts keep between casts: the
 * Destined Death blade strokes and released bursts, the Ghostflame seeds, the shared-vacuum
 * releases, the Blackflame coatings and the weapon-art coatings. Those records hold levels and
 * casters of the world that ran them, and nothing else empties them, so without this a new world
 * would start with the old one's entries.
 */
package com.bk.arts.vfx;

import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.vfx.effect.DestinedDeathAftermath;
import com.bk.arts.vfx.effect.DestinedDeathTrail;
import com.bk.arts.vfx.effect.ElfriedeBlackflame;
import com.bk.arts.vfx.effect.IgnitionArt;
import com.bk.arts.vfx.effect.LegacyRosterPayloads;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BladeGather {
    private BladeGather() {}

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        DestinedDeathTrail.clear();
        DestinedDeathAftermath.clear();
        IgnitionArt.clear();
        LegacyRosterPayloads.clear();
        ElfriedeBlackflame.clear();
        WeaponArtCoatings.clear();
    }
}
