/* Stand-in for Minecraft (1.20.1): Inventory, a player's 36 main slots (0-8 the hotbar), the off
 * hand slot and the selected hotbar slot. A stand-in written from the mod's calls, not the game's
 * code. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items. */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** offhand. */
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected: the hotbar slot in the main hand. */
    public int f_35977_;

    public Inventory(Player player) {
    }

    /** getSelected(). */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
}
