/* Stand-in for Minecraft (1.20.1): Item, a kind of item. Its id is the one it is registered under
 * in BuiltInRegistries. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    @Override
    public Item m_5456_() { return this; }

    /** appendHoverText(stack, level, tooltip, flag): lines this item adds to a stack's tooltip. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }

    public static class Properties {
        /** stacksTo(size): no stack size is kept here. */
        public Properties m_41487_(int size) {
            return this;
        }
    }
}
