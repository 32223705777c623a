/* Stand-in for Forge (47, Minecraft 1.20.1): posted on the mod bus when the client's sound engine
 * has (re)loaded. */
package net.minecraftforge.client.event.sound;

import net.minecraftforge.eventbus.api.Event;

public class SoundEngineLoadEvent extends Event {
}
