/* Stand-in for Minecraft (1.20.1): CraftingBookCategory, the recipe book tab of a crafting recipe
 * (the one the mod's recipe names, and the default).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    EQUIPMENT,
    MISC
}
