/* Stand-in for Minecraft (1.20.1): Component, a chat/tooltip text. This stand-in keeps it as plain
 * text: a literal string, or a translation key with its arguments (kept, not translated).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent m_237119_() { return m_237113_(""); }

    /** The plain text: the literal, or for a translatable the key followed by its arguments. */
    String getString();
}
