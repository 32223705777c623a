/* Stand-in for Minecraft (1.20.1): TooltipFlag, how detailed an item tooltip is asked to be.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.item;

public interface TooltipFlag {
}
