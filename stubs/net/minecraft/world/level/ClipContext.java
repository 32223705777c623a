/* Stand-in for Minecraft (1.20.1): ClipContext, a ray from one point to another with what blocks
 * and fluids stop it. This stand-in has no fluids, and every block mode uses the collision shape.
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
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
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
        COLLIDER,
        OUTLINE,
        VISUAL,
        FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER
    }
}
