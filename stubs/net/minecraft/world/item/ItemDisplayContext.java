/* Stand-in for Minecraft (1.20.1): ItemDisplayContext, where an item is being drawn (which hand,
 * GUI, ground ...). A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    GROUND,
    FIXED
}
