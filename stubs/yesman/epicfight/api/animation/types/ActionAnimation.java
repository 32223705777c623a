/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a non-repeating animation that takes over the
 * entity (attacks, skills), with the action properties (movement, gravity, coord function). The
 * stand-in stores these properties; it does not move the entity by root motion. Over its whole
 * length the entity is in action, using no skill and no basic attack. */
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.EntityState;

public class ActionAnimation extends StaticAnimation {
    /** The animator's coord track of the action animation being played. */
    public static final AnimationVariables.SharedAnimationVariableKey<TransformSheet> ACTION_ANIMATION_COORD =
            new AnimationVariables.SharedAnimationVariableKey<>(TransformSheet::new);

    public ActionAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends ActionAnimation> accessor,
            Armature armature) {
        super(convertTime, false, accessor, armature);
    }

    public <V> ActionAnimation addProperty(AnimationProperty.ActionAnimationProperty<V> property, V value) {
        this.putProperty(property, value);
        return this;
    }

    /** The entity's state time seconds into this animation. */
    public EntityState getState(float time) {
        return EntityState.INACTION;
    }
}
