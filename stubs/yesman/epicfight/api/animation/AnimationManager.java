/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the animation registry. Each animation is
 * registered under a ResourceLocation with a factory; its accessor builds the animation on the
 * first get() (so an animation may keep its own accessor) and returns the same object after that.
 * byKey resolves a registered id to the same accessor object every time, or null. */
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public final class AnimationManager {
    private static final Map<ResourceLocation, AnimationAccessor<?>> REGISTRY = new LinkedHashMap<>();

    /** An accessor of an animation; registered ones resolve by id through byKey. */
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    private static final class Accessor<A extends DynamicAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation id;
        private Function<AnimationAccessor<A>, A> factory;
        private A animation;

        Accessor(ResourceLocation id, Function<AnimationAccessor<A>, A> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public synchronized A get() {
            if (this.factory != null) {
                Function<AnimationAccessor<A>, A> pending = this.factory;
                this.factory = null;
                this.animation = pending.apply(this);
            }
            return this.animation;
        }

        @Override
        public ResourceLocation registryName() {
            return this.id;
        }

        @Override
        public String toString() {
            return String.valueOf(this.id);
        }
    }

    /** Registers an animation; registering an id again replaces the earlier accessor. */
    public static synchronized <A extends DynamicAnimation> AnimationAccessor<A> register(ResourceLocation id,
            Function<AnimationAccessor<A>, A> factory) {
        AnimationAccessor<A> accessor = new Accessor<>(id, factory);
        REGISTRY.put(id, accessor);
        return accessor;
    }

    /** An accessor that is not in the registry (used for link animations). */
    public static <A extends DynamicAnimation> AnimationAccessor<A> unregistered(ResourceLocation id, A animation) {
        return new Accessor<>(id, self -> animation);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <A extends DynamicAnimation> AnimationAccessor<A> byKey(ResourceLocation id) {
        return (AnimationAccessor<A>) REGISTRY.get(id);
    }

    /** Looks up "namespace:path"; an id that does not parse gives null. */
    public static <A extends DynamicAnimation> AnimationAccessor<A> byKey(String id) {
        ResourceLocation key = id == null ? null : ResourceLocation.m_135820_(id);
        return key == null ? null : byKey(key);
    }
}
