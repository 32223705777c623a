/* Stand-in for Minecraft (1.20.1): BlockState, one state of a block (this stand-in keeps no
 * properties, so a block has one state). A stand-in written from the mod's calls. */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block) {
        super(block);
    }
}
