/* Stand-in for Minecraft (1.20.1): Packet, a message handled by a listener of type T (no member is
 * called by the mod). A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
