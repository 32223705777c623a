/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the mod-bus event in which mods register their
 * animations with the AnimationManager. */
package yesman.epicfight.api.forgeevent;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DynamicAnimation;

public class AnimationRegistryEvent extends Event {
    public <A extends DynamicAnimation> AnimationManager.AnimationAccessor<A> register(ResourceLocation id,
            Function<AnimationManager.AnimationAccessor<A>, A> factory) {
        return AnimationManager.register(id, factory);
    }
}
