/* Stand-in for Minecraft (1.20.1): Item, a kind of item with a maximum stack size. Its id is the
 * one it is registered under in BuiltInRegistries. A stand-in written from the mod's calls, not
 * the game's code. */
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item m_5456_() { return this; }

    /** appendHoverText(stack, level, tooltip, flag): lines this item adds to a stack's tooltip. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getMaxStackSize(). */
    public int m_41459_() { return maxStackSize; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo(size). */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }
    }
}
