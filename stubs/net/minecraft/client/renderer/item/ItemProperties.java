/* Stand-in for Minecraft (1.20.1) with Forge 47's public register: ItemProperties, the item-model
 * property functions per item and property id. A stand-in written from the mod's calls: no model
 * is drawn here, so none is kept. */
package net.minecraft.client.renderer.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    public static ItemPropertyFunction register(Item item, ResourceLocation name, ItemPropertyFunction property) {
        return property;
    }
}
