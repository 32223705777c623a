/* Stand-in for Minecraft (1.20.1): ServerPlayer, a player on the server side, with its connection
 * (set when a ServerGamePacketListenerImpl is made for it) and a settable game mode.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** connection: null until the player is connected. */
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** setGameMode(mode): false when it was already the mode. */
    public boolean m_143403_(GameType mode) {
        if (gameMode == mode) return false;
        setGameType(mode);
        return true;
    }
}
