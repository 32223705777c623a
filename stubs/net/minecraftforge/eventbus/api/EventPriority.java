/* Stand-in for Forge EventBus (Forge 47, Minecraft 1.20.1): listener priorities; a bus calls the
 * listeners of an event from HIGHEST to LOWEST. */
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
