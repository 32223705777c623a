/* Stand-in for Forge (47, Minecraft 1.20.1): decides when a key mapping is active. */
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
