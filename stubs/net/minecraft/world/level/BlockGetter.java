/* Stand-in for Minecraft (1.20.1): BlockGetter, read access to block states, and clip(), a real
 * ray cast: it walks the blocks along the segment in order and returns the first point where the
 * ray enters a block's shape (or the start, flagged inside, when it starts in one), else a miss at
 * the end point. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    /** clip(context). */
    default BlockHitResult m_45547_(ClipContext context) {
        // Unlike the game, which returns a miss at once when both ends are the same point, this
        // stub still tests the start block, so equal ends inside a block give an inside hit; the
        // game also pulls both ends in by 1.0E-7 before walking, which this stub does not do.
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        Direction travel = nearest(dx, dy, dz);
        int x = Mth.m_14107_(from.f_82479_);
        int y = Mth.m_14107_(from.f_82480_);
        int z = Mth.m_14107_(from.f_82481_);
        int endX = Mth.m_14107_(to.f_82479_);
        int endY = Mth.m_14107_(to.f_82480_);
        int endZ = Mth.m_14107_(to.f_82481_);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double maxX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double maxY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double maxZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        // The walk stops after 100,000 blocks and reports a miss at the end point; the game's walk
        // has no such cap.
        for (int guard = 0; guard < 100_000; guard++) {
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z), from, to, travel);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (maxX < maxY && maxX < maxZ) {
                if (maxX > 1.0) break;
                x += stepX;
                maxX += deltaX;
            } else if (maxY < maxZ) {
                if (maxY > 1.0) break;
                y += stepY;
                maxY += deltaY;
            } else {
                if (maxZ > 1.0) break;
                z += stepZ;
                maxZ += deltaZ;
            }
        }
        return BlockHitResult.m_82426_(to, opposite(travel), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to, Direction travel) {
        BlockState state = m_8055_(pos);
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB box : context.m_45694_(state, this, pos)
                .m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83299_()) {
            if (box.m_82390_(from)) return new BlockHitResult(from, opposite(travel), pos, true);
            Optional<Vec3> at = box.m_82371_(from, to);
            if (at.isPresent() && at.get().m_82557_(from) < bestDistance) {
                bestDistance = at.get().m_82557_(from);
                best = new BlockHitResult(at.get(), face(box, at.get()), pos, false);
            }
        }
        return best;
    }

    /** The face of box that point lies on. */
    private static Direction face(AABB box, Vec3 p) {
        double[] gaps = {p.f_82480_ - box.f_82289_, box.f_82292_ - p.f_82480_, p.f_82481_ - box.f_82290_,
                box.f_82293_ - p.f_82481_, p.f_82479_ - box.f_82288_, box.f_82291_ - p.f_82479_};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(gaps[i]) < Math.abs(gaps[best])) best = i;
        return Direction.values()[best];
    }

    private static Direction nearest(double dx, double dy, double dz) {
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return dy >= 0 ? Direction.UP : Direction.DOWN;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static Direction opposite(Direction d) {
        return switch (d) {
            case DOWN -> Direction.UP;
            case UP -> Direction.DOWN;
            case NORTH -> Direction.SOUTH;
            case SOUTH -> Direction.NORTH;
            case WEST -> Direction.EAST;
            case EAST -> Direction.WEST;
        };
    }
}
