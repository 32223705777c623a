/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): values an animator keeps for its animations.
 * A shared variable is created from its key's default the first time it is asked for and the same
 * object is returned after that. */
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class AnimationVariables {
    private final Map<SharedAnimationVariableKey<?>, Object> shared = new HashMap<>();

    public static final class SharedAnimationVariableKey<T> {
        private final Supplier<T> defaultValue;

        public SharedAnimationVariableKey(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefaultSharedVariable(SharedAnimationVariableKey<T> key) {
        return (T) this.shared.computeIfAbsent(key, k -> key.defaultValue.get());
    }
}
