/* Stand-in for Minecraft (1.20.1): AbstractClientPlayer, a player entity in the client's level
 * (the local one or another). A stand-in written from the mod's calls. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level) {
        super(level);
    }
}
