/* Stand-in for Minecraft (1.20.1): Block, a kind of block with its id and its (single) default
 * state. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final String id;
    private final boolean air;
    private final BlockState defaultState;

    public Block(String id, boolean air) {
        this.id = id;
        this.air = air;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }

    /** Whether this block is air (stand-in plumbing for BlockState.isAir). */
    public boolean isAir() { return air; }

    @Override
    public String toString() { return id; }
}
