/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the game bus after tags are (re)loaded. */
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
}
