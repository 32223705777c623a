/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): listener priorities; a bus calls the
 * listeners of an event from HIGH to LOWEST. */
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGH, NORMAL, LOW, LOWEST
}
