/* Stand-in for Minecraft (1.20.1): PacketListener, the handler side of a connection.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.network;

public interface PacketListener {
}
