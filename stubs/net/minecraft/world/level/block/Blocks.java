/* Stand-in for Minecraft (1.20.1): Blocks, the vanilla blocks the mod and the level need.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", true);
    public static final Block f_152550_ = new Block("minecraft:moss_block", false);
    /** STONE: the host's floor. */
    public static final Block f_50069_ = new Block("minecraft:stone", false);
}
