/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): an attack animation of a weapon's basic combo. */
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.model.Armature;

public class BasicAttackAnimation extends AttackAnimation {
    public BasicAttackAnimation(float convertTime,
            AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> accessor, Armature armature, Phase... phases) {
        super(convertTime, accessor, armature, phases);
    }
}
