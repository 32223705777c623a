/* Stand-in for Minecraft (1.20.1): ItemLike, anything that stands for an item. A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem(). */
    Item m_5456_();
}
