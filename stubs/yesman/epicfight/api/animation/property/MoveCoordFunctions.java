/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): functions giving an action animation's root
 * displacement between two clock times. MODEL_COORD takes the coord sheet's translation change and
 * turns it by the entity's model rotation. */
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class MoveCoordFunctions {
    @FunctionalInterface
    public interface MoveCoordGetter {
        Vec3f get(DynamicAnimation self, LivingEntityPatch<?> entitypatch, TransformSheet transformSheet,
                float prevElapsedTime, float elapsedTime);
    }

    public static final MoveCoordGetter MODEL_COORD = (self, entitypatch, sheet, prev, current) -> {
        Vec3f from = sheet.getInterpolatedTranslation(prev);
        Vec3f to = sheet.getInterpolatedTranslation(current);
        Vec3f delta = new Vec3f(to.x - from.x, to.y - from.y, to.z - from.z);
        return OpenMatrix4f.transform3v(entitypatch.getModelMatrix(1.0F).removeTranslation(), delta, null);
    };
}
