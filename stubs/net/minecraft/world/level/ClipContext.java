/* Stand-in for Minecraft (1.20.1): ClipContext, a ray from one point to another, stopped by the
 * blocks' collision shapes (the one block mode the mod asks for; this stand-in has no fluids).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** getFrom(). */
    public Vec3 m_45702_() { return from; }

    /** getTo(). */
    public Vec3 m_45693_() { return to; }

    /** getBlockShape(state, level, pos): the shape of the block that stops the ray. */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60812_(level, pos);
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
