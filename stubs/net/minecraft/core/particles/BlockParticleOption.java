/* Stand-in for Minecraft (1.20.1): BlockParticleOption, a block particle (chips, dust) showing a
 * given block state. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() { return type; }

    @Override
    public String toString() { return type + " " + state; }
}
