/*
 * On SoundEngineLoadEvent from the mod bus, this queues a reset of the PersistentTrailAudio,
 * ThundercloudFlightAudio and ConjuredBladeAudio loop voices. The reset runs through
 * minecraft.execute, so the clearing happens on the client thread, the same thread the tick
 * handlers use for those voices. It is not run inline on the event's thread.
 */
package com.bk.arts.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.SoundEngineLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clears clip-bound client audio when Forge finishes rebuilding the sound engine.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bks_weapon_arts",
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SoundLoopReload {
    private SoundLoopReload() {
    }

    private static void resetAllForSoundReload() {
        PersistentTrailAudio.resetForSoundReload();
        ThundercloudFlightAudio.resetForSoundReload();
    }

    @SubscribeEvent
    public static void loaded(SoundEngineLoadEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When m_91087_ gives null, no reset is queued.
        if (minecraft != null) {
            minecraft.execute(() -> {
                PersistentTrailAudio.resetForSoundReload();
                ThundercloudFlightAudio.resetForSoundReload();
                ConjuredBladeAudio.resetForSoundReload();
            });
        }
    }
}
