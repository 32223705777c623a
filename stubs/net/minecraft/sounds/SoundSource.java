/* Stand-in for Minecraft (1.20.1): SoundSource, the sound categories (volume sliders).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, NEUTRAL, PLAYERS
}
