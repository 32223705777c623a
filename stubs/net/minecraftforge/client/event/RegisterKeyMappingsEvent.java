/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the mod bus on the client so mods add their
 * key mappings; the host reads the registered mappings back. */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
