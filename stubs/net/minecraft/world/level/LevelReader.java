/* Stand-in for Minecraft (1.20.1): LevelReader, read access to a level: blocks, entities and loaded
 * chunks. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter, EntityGetter {
    /** hasChunk(chunkX, chunkZ). */
    boolean m_7232_(int chunkX, int chunkZ);

    /** hasChunkAt(pos). */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}
