/*
 * Client audio from the start: Thundercloud Form held on the art key. Its trail loop
 * (PersistentTrailAudio, the lightning charge sound) plays through the client's sound manager as
 * the clip begins and holds at full volume through the lead-in to the clip's first trail (0.4 s,
 * eight ticks) before it fades; once the clip reaches its flight window ThundercloudFlightAudio starts its travel
 * loop at full volume, keeps it while the player flies, and when the window closes the loop fades
 * to silence over eight ticks and stops. The trail loop has stopped by then too.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ArtExample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;

class ClientAudioTest {
    @Test
    void thundercloudsLoopsPlayThenFadeOut() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:claymore", "thundercloud_form", "greatsword");
        SoundManager sounds = run.game.client.m_91106_();
        run.press("V");
        List<Float> flightVolumes = new ArrayList<>();
        List<Float> trailVolumes = new ArrayList<>();
        for (int tick = 0; tick < 60; tick++) {
            if (tick == 40) run.release("V");
            run.ticks(1);
            SoundInstance leadIn = loop(sounds, "bks_weapon_arts:reviewed.charge.lightning");
            if (leadIn != null && sounds.m_120403_(leadIn)) trailVolumes.add(volume(leadIn));
            SoundInstance flight = loop(sounds, SoundEvents.f_11886_.m_11660_().toString());
            if (flight != null && sounds.m_120403_(flight)) flightVolumes.add(volume(flight));
        }
        SoundInstance trail = loop(sounds, "bks_weapon_arts:reviewed.charge.lightning");
        SoundInstance flight = loop(sounds, SoundEvents.f_11886_.m_11660_().toString());

        assertTrue(trail != null && flight != null, String.valueOf(sounds.played()));
        assertTrue(sounds.played().indexOf(trail) < sounds.played().indexOf(flight));
        assertEquals(Collections.nCopies(8, 1.0F), trailVolumes.subList(0, 8), trailVolumes.toString());
        assertTrue(flightVolumes.size() > 20, flightVolumes.toString());
        assertEquals(1.0F, flightVolumes.get(0));
        assertEquals(List.of(0.875F, 0.75F, 0.625F, 0.5F, 0.375F, 0.25F, 0.125F),
                flightVolumes.subList(flightVolumes.size() - 7, flightVolumes.size()));
        assertTrue(sounds.stopped().contains(flight) && sounds.stopped().contains(trail));
        assertEquals(0.0F, volume(flight));
        run.game.stop();
    }

    /** The first looping sound of that sound event the client played. */
    private static SoundInstance loop(SoundManager sounds, String event) {
        return sounds.played().stream().filter(s -> s instanceof TickableSoundInstance
                && s.toString().contains("[" + event + ",")).findFirst().orElse(null);
    }

    /** The volume the sound stand-in shows. */
    private static float volume(SoundInstance sound) {
        String text = sound.toString();
        int at = text.indexOf("volume=") + "volume=".length();
        return Float.parseFloat(text.substring(at, text.indexOf(',', at)));
    }
}
