/* Stand-in for Minecraft (1.20.1): BlockHitResult, a hit on a block face (or a miss along a clip).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(false, location, direction);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction) {
        super(location);
        this.miss = miss;
        this.direction = direction;
    }

    /** miss(location, direction, pos): the result of a clip that hit nothing. */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction);
    }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }

    public Direction m_82434_() { return direction; }
}
