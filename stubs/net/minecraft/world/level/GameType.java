/* Stand-in for Minecraft (1.20.1): GameType, a player's game mode. A stand-in written from the
 * mod's calls, not the game's code. */
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    SPECTATOR
}
