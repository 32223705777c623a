/* Stand-in for Minecraft (1.20.1): EntityDataSerializer, the value type of a synced entity field
 * (no member is called by the mod). A stand-in written from the mod's calls. */
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
