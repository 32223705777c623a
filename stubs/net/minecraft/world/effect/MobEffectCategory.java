/* Stand-in for Minecraft (1.20.1): MobEffectCategory, whether an effect helps or harms.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.effect;

public enum MobEffectCategory {
    HARMFUL
}
