/* Stand-in for Minecraft (1.20.1): VoxelShape, a block's collision shape kept as a plain list of
 * boxes (in block-local coordinates until moved). A stand-in written from the mod's calls. */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() { return boxes.isEmpty(); }

    /** max(axis): the largest coordinate along the axis, or -infinity for an empty shape. */
    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_);
        }
        return max;
    }

    public List<AABB> m_83299_() { return boxes; }

    /** move(x, y, z): the same shape shifted, e.g. to a block's world position. */
    public VoxelShape m_83216_(double x, double y, double z) {
        return new VoxelShape(boxes.stream()
                .map(b -> new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y,
                        b.f_82293_ + z))
                .toList());
    }
}
