/* Stand-in for Minecraft (1.20.1): Holder, a reference to a registered value. A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.core;

public interface Holder<T> {
    /** value(). */
    T m_203334_();

    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() { return value; }
    }
}
