/* Stand-in for Minecraft (1.20.1): SoundManager, the client's sound player. A stand-in written from
 * the mod's calls, with no audio: it records every sound played and stopped and keeps the set of
 * active ones. tick ticks the tickable sounds and drops those that stopped; a one-shot, non-looping
 * sound counts as played through after its first tick. */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    /** play. */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (!active.contains(sound)) {
            active.add(sound);
        }
    }

    /** isActive. */
    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    /** stop. */
    public void m_120399_(SoundInstance sound) {
        if (active.remove(sound)) {
            stopped.add(sound);
        }
    }

    /** tick(paused): nothing advances while paused. */
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    m_120399_(sound);
                }
            } else if (!sound.m_7775_()) {
                active.remove(sound);
            }
        }
    }

    /** Every sound played so far, in order. */
    public List<SoundInstance> played() {
        return played;
    }

    /** Every sound stopped so far, in order. */
    public List<SoundInstance> stopped() {
        return stopped;
    }
}
