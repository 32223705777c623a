/* Stand-in for Minecraft (1.20.1): DamageType, a kind of damage (its message id). Data-driven in
 * the game. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
