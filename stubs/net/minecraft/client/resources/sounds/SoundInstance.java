/* Stand-in for Minecraft (1.20.1): SoundInstance, one playing sound. A stand-in written from the
 * mod's calls: what a sound manager needs to know of it, and how it fades with distance. */
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom. */
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }

    /** isLooping. */
    boolean m_7775_();

    enum Attenuation {
        LINEAR
    }
}
