/* Stand-in for Minecraft (1.20.1): ItemDisplayContext, where an item is being drawn (which hand,
 * GUI, ground ...). A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_RIGHT_HAND
}
