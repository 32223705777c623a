/* Stand-in for Minecraft (1.20.1): Recipe, a rule that turns the contents of a container into a
 * result. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** matches(container, level). */
    boolean m_5818_(C container, Level level);

    /** assemble(container, registries): the result for these contents. */
    ItemStack m_5874_(C container, RegistryAccess registries);

    /** canCraftInDimensions(width, height). */
    boolean m_8004_(int width, int height);

    /** getSerializer(). */
    RecipeSerializer<?> m_7707_();
}
