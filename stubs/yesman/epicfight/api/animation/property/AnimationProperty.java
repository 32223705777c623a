/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): typed keys of the properties an animation can
 * carry. StaticAnimationProperty keys go on any animation, ActionAnimationProperty keys on action
 * animations. */
package yesman.epicfight.api.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationProperty<T> {
    /** Changes a pose after it has been sampled from the animation. */
    @FunctionalInterface
    public interface PoseModifier {
        void modify(DynamicAnimation animation, Pose pose, LivingEntityPatch<?> entitypatch, float time,
                float partialTicks);
    }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public static final StaticAnimationProperty<PoseModifier> POSE_MODIFIER = new StaticAnimationProperty<>();
        /** Events run whenever the animation begins, as the animator starts it. */
        public static final StaticAnimationProperty<List<AnimationEvent.SimpleEvent>> ON_BEGIN_EVENTS =
                new StaticAnimationProperty<>();
        /** Events run whenever the animation ends, finished or interrupted. */
        public static final StaticAnimationProperty<List<AnimationEvent.SimpleEvent>> ON_END_EVENTS =
                new StaticAnimationProperty<>();
    }

    public static class ActionAnimationProperty<T> extends AnimationProperty<T> {
        public static final ActionAnimationProperty<Boolean> MOVE_VERTICAL = new ActionAnimationProperty<>();
        public static final ActionAnimationProperty<TimePairList> NO_GRAVITY_TIME = new ActionAnimationProperty<>();
        public static final ActionAnimationProperty<MoveCoordFunctions.MoveCoordGetter> COORD_GET =
                new ActionAnimationProperty<>();
        public static final ActionAnimationProperty<Boolean> STOP_MOVEMENT = new ActionAnimationProperty<>();
    }
}
