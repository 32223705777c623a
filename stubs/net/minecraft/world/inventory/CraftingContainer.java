/* Stand-in for Minecraft (1.20.1): CraftingContainer, the slots of a crafting grid. A stand-in
 * written from the mod's calls, not the game's code. */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
