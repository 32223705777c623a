/* Stand-in for Minecraft (1.20.1): BlockBehaviour, the base of blocks, and BlockStateBase, the base
 * of block states (air test, collision shape). Here air collides with nothing and every other
 * block is a full cube. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        public boolean m_60795_() { return block.isAir(); }

        /** getCollisionShape(level, pos): in block-local coordinates. */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return block.isAir() ? Shapes.m_83040_() : Shapes.m_83144_();
        }

        @Override
        public String toString() { return "Block{" + block + "}"; }
    }
}
