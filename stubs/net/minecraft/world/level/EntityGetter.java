/* Stand-in for Minecraft (1.20.1): EntityGetter, queries for the entities whose boxes touch a box.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntitiesOfClass(type, box, filter). */
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    /** getEntitiesOfClass(type, box): all but spectators. */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }
}
