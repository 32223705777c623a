/* Stand-in for Minecraft (1.20.1): CustomRecipe, a crafting recipe computed in code rather than
 * read from a pattern; it keeps its id and book category. A stand-in written from the mod's calls,
 * not the game's code. */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    /** getId(). */
    public ResourceLocation m_6423_() { return id; }

    /** category(). */
    public CraftingBookCategory m_245232_() { return category; }
}
