/* Stand-in for Forge (47, Minecraft 1.20.1): a server player no client stands behind, used by
 * machines and mods to act as a player. */
package net.minecraftforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level) {
        super(level);
    }
}
