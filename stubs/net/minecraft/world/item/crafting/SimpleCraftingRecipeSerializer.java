/* Stand-in for Minecraft (1.20.1): SimpleCraftingRecipeSerializer, the serializer of crafting
 * recipes whose file holds only a book category ("category", default misc): it builds the recipe
 * from its id and that category. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        return factory.m_247725_(id, CraftingBookCategory.valueOf(name.toUpperCase(Locale.ROOT)));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        /** create(id, category). */
        T m_247725_(ResourceLocation id, CraftingBookCategory category);
    }
}
