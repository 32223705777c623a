/* Stand-in for Minecraft (1.20.1): CustomRecipe, a crafting recipe computed in code rather than
 * read from a pattern. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public abstract class CustomRecipe implements CraftingRecipe {
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
    }
}
