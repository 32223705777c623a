/* Stand-in for Minecraft (1.20.1): ServerGamePacketListenerImpl, the server end of a player's
 * connection; making one connects the player. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        player.f_8906_ = this;
    }
}
