/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the mod-bus event that collects weapon
 * capability presets: preset id to a function building the capability of an item. Listeners may
 * add or replace entries in the map in place. */
package yesman.epicfight.api.forgeevent;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class WeaponCapabilityPresetRegistryEvent extends Event {
    private final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> typeEntry;

    public WeaponCapabilityPresetRegistryEvent(Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> typeEntry) {
        this.typeEntry = typeEntry;
    }

    public Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> getTypeEntry() {
        return this.typeEntry;
    }
}
