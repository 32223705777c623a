/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): an action animation that attacks. The
 * stand-in has no hit phases or colliders. */
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.model.Armature;

public class AttackAnimation extends ActionAnimation {
    public AttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends AttackAnimation> accessor,
            Armature armature) {
        super(convertTime, accessor, armature);
    }
}
