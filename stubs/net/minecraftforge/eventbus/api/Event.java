/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): the base class of every event posted
 * on a bus. No listener of the mod cancels an event, so the stand-in keeps no canceled state. */
package net.minecraftforge.eventbus.api;

public class Event {
}
