/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the mod bus once per registry; deferred
 * registers for that registry fill it while it is posted. */
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}
