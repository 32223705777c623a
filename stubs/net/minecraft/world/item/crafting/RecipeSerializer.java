/* Stand-in for Minecraft (1.20.1): RecipeSerializer, reads a recipe of one kind from its JSON
 * file. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** fromJson(id, json). */
    T m_6729_(ResourceLocation id, JsonObject json);
}
