/* Stand-in for Minecraft (1.20.1): InputConstants, the key and mouse-button identities the key
 * mappings are bound to. A stand-in written from the mod's calls: Key carries its input type, GLFW
 * code and translation name; display names follow the game's English texts (printable keys by their
 * upper-case character, mouse buttons as "Left Button", "Button 4" ...). */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    /** UNKNOWN: the unbound key. */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate: one shared Key per (type, code). */
        public Key m_84895_(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value);
                keys.put(value, key);
            }
            return key;
        }

        String nameOf(int value) {
            switch (this) {
                case MOUSE:
                    return value == 0 ? "key.mouse.left" : value == 1 ? "key.mouse.right"
                        : value == 2 ? "key.mouse.middle" : "key.mouse." + (value + 1);
                case SCANCODE:
                    return "scancode." + value;
                default:
                    if (value == -1) return "key.keyboard.unknown";
                    if (value == 32) return "key.keyboard.space";
                    if (printable(value)) return "key.keyboard." + Character.toLowerCase((char) value);
                    return "key.keyboard." + value;
            }
        }
    }

    static boolean printable(int keysym) {
        return keysym > 32 && keysym <= 96;
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
            // the translation key, e.g. "key.keyboard.v" or "key.mouse.4"
            this.name = type.nameOf(value);
        }

        /** getType. */
        public Type m_84868_() {
            return type;
        }

        /** getValue: the GLFW key code, scan code or mouse button (-1 when unbound). */
        public int m_84873_() {
            return value;
        }

        /** getDisplayName. */
        public Component m_84875_() {
            if (type == Type.KEYSYM && printable(value)) {
                return Component.m_237113_(String.valueOf((char) value).toUpperCase());
            }
            if (type == Type.MOUSE) {
                return Component.m_237113_(value == 0 ? "Left Button" : value == 1 ? "Right Button"
                    : value == 2 ? "Middle Button" : "Button " + (value + 1));
            }
            return Component.m_237113_(net.minecraft.client.resources.language.I18n.m_118938_(name));
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
