/* Stand-in for Minecraft (1.20.1): LocalPlayer, the player this client controls. A stand-in written
 * from the mod's calls. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
