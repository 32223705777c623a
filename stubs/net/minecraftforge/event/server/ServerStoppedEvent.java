/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the game bus once the server has stopped. */
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
