/*
 * Drives the server's running effects. At the end of every server tick it first brings the
 * tracked animation generations up to date (so releases cut during the tick read as cancelled)
 * and then ticks the effect list once. When the server stops it drops every running effect and
 * every tracked generation, so nothing carries over into the next world.
 */
package com.bk.arts.vfx;

import com.bk.arts.vfx.effect.AnimationRelease;
import com.bk.arts.vfx.effect.EffectTicker;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ArtEffects {
    private ArtEffects() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        AnimationRelease.poll();
        EffectTicker.tick();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        EffectTicker.clear();
        AnimationRelease.clear();
    }
}
