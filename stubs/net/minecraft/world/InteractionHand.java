/* Stand-in for Minecraft (1.20.1): InteractionHand, the main or the off hand. A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
