/* Stand-in for Minecraft (1.20.1): ClientGamePacketListener, the client's in-game packet handler.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
