/* Stand-in for Minecraft (1.20.1): CraftingRecipe, a recipe of the crafting grid. A stand-in
 * written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
}
