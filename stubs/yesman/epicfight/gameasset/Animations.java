/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): built-in animations. EMPTY_ANIMATION (the
 * animation of a player with nothing to play) is the animation object itself; BIPED_WALK is an
 * accessor. Neither has clip data in the stand-in, so both are 0 s long. */
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class Animations {
    public static final StaticAnimation EMPTY_ANIMATION = AnimationManager.<StaticAnimation>register(
            new ResourceLocation("epicfight", "empty"),
            accessor -> new StaticAnimation(0.0F, false, accessor, Armatures.BIPED)).get();

    public static final AnimationManager.AnimationAccessor<StaticAnimation> BIPED_WALK = AnimationManager.register(
            new ResourceLocation("epicfight", "biped/living/walk"),
            accessor -> new StaticAnimation(0.15F, true, accessor, Armatures.BIPED));
}
