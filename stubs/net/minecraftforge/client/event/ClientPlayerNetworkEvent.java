/* Stand-in for Forge (47, Minecraft 1.20.1): client connection events; LoggingOut is posted on the
 * game bus when the client leaves a server. */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
