/* Stand-in for Minecraft (1.20.1): CraftingBookCategory, the recipe book tab of a crafting recipe.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
