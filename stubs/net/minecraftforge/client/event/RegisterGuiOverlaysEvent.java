/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the mod bus on the client so mods add HUD
 * overlays, each id once; the host reads them back, in order. */
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay " + id + " registered twice");
    }

    /** Host side: the overlays by id, bottom first. */
    public Map<String, IGuiOverlay> getOverlays() {
        return overlays;
    }
}
