/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): level helpers. The circular slam fracture
 * (cosmetic cracked-ground blocks around a point) has no effect in the stand-in. */
package yesman.epicfight.api.utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LevelUtil {
    public static void circleSlamFracture(LivingEntity caster, Level level, Vec3 center, double radius,
            boolean noSound, boolean noParticle, boolean hurtEntities) {
    }
}
