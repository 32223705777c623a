/* Stand-in for Minecraft (1.20.1): Container, a numbered set of item slots. A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize(). */
    int m_6643_();

    /** getItem(slot). */
    ItemStack m_8020_(int slot);
}
