/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the mod bus on the client so mods add HUD
 * overlays, each id once. The host draws no HUD, so none is read back. */
package net.minecraftforge.client.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Set<String> ids = new HashSet<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (!ids.add(id)) throw new IllegalStateException("Overlay " + id + " registered twice");
    }
}
