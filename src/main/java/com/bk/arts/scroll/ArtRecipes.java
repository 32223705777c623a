/*
 * The crafting recipe that stamps a weapon: exactly one art scroll and one weapon anywhere in the
 * grid give that weapon carrying the scroll's art (ArtScrollItem.apply); the scroll is used up.
 * register puts its serializer on the mod bus; the recipe file
 * data/bks_weapon_arts/recipes/art_scroll_stamping.json enables it.
 */
package com.bk.arts.scroll;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ArtRecipes {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "bks_weapon_arts");

    public static final RegistryObject<RecipeSerializer<ScrollStamping>> SCROLL_STAMPING =
            SERIALIZERS.register("art_scroll_stamping", () -> new SimpleCraftingRecipeSerializer<>(ScrollStamping::new));

    private ArtRecipes() {}

    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
    }

    /** Scroll + weapon, shapeless. */
    public static final class ScrollStamping extends CustomRecipe {
        public ScrollStamping(ResourceLocation id, CraftingBookCategory category) {
            super(id, category);
        }

        @Override
        public boolean m_5818_(CraftingContainer grid, Level level) {
            return !result(grid).m_41619_();
        }

        @Override
        public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
            return result(grid);
        }

        @Override
        public boolean m_8004_(int width, int height) {
            return width * height >= 2;
        }

        @Override
        public RecipeSerializer<?> m_7707_() {
            return SCROLL_STAMPING.get();
        }

        /** The stamped weapon, or EMPTY unless the grid holds one scroll and one other item only. */
        private static ItemStack result(CraftingContainer grid) {
            ItemStack scroll = ItemStack.f_41583_;
            ItemStack weapon = ItemStack.f_41583_;
            for (int slot = 0; slot < grid.m_6643_(); slot++) {
                ItemStack stack = grid.m_8020_(slot);
                if (stack.m_41619_()) {
                    continue;
                }
                boolean isScroll = stack.m_41720_() instanceof ArtScrollItem;
                if (!(isScroll ? scroll : weapon).m_41619_()) {
                    return ItemStack.f_41583_;
                }
                if (isScroll) {
                    scroll = stack;
                } else {
                    weapon = stack;
                }
            }
            return scroll.m_41619_() || weapon.m_41619_() ? ItemStack.f_41583_ : ArtScrollItem.apply(scroll, weapon);
        }
    }
}
