/* Stand-in for Minecraft (1.20.1): Holder, a reference to a registered value; Reference also keeps
 * its key. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value(). */
    T m_203334_();

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() { return key; }

        @Override
        public T m_203334_() { return value; }
    }
}
