/* Stand-in for Minecraft (1.20.1): LevelReader, read access to a level: blocks, collisions,
 * entities, loaded chunks, side and registries. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockGetter, CollisionGetter, EntityGetter {
    /** hasChunk(chunkX, chunkZ). */
    boolean m_7232_(int chunkX, int chunkZ);

    /** hasChunkAt(pos). */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    boolean m_5776_();

    RegistryAccess m_9598_();
}
