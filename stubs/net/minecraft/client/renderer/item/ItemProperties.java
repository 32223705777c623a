/* Stand-in for Minecraft (1.20.1) with Forge 47's public register: ItemProperties, the item-model
 * property functions per item and property id. A stand-in written from the mod's calls: a real map
 * the models' getProperty reads. */
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static ItemPropertyFunction register(Item item, ResourceLocation name, ItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(name, property);
        return property;
    }

    /** getProperty: null when the item has no such property. */
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        Map<ResourceLocation, ItemPropertyFunction> properties = PROPERTIES.get(item);
        return properties == null ? null : properties.get(name);
    }
}
