/* Stand-in for Minecraft (1.20.1): Abilities, a player's ability flags (here: invulnerable, set in
 * creative and spectator mode). A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable. */
    public boolean f_35937_;
}
