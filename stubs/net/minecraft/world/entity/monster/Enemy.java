/* Stand-in for Minecraft (1.20.1): Enemy, the mark of a hostile mob. A stand-in written from the
 * mod's calls, not the game's code. */
package net.minecraft.world.entity.monster;

public interface Enemy {
}
