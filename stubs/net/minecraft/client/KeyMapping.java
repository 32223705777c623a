/* Stand-in for Minecraft (1.20.1) with Forge 47's additions: KeyMapping, a named, rebindable key.
 * A stand-in written from the mod's calls, with real key state: set(key, down) holds or releases
 * every mapping bound to that key, click(key) counts a press on those whose conflict context is
 * active, consumeClick takes one counted press. isDown holds only while the context is active, as
 * in Forge. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keysym, String category) {
        this(name, InputConstants.Type.KEYSYM, keysym, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, code, category);
    }

    /** Forge's constructor with a conflict context. */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.context = context;
        this.key = type.m_84895_(code);
        ALL.add(this);
    }

    /** click: one press counted on each active mapping bound to the key. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key && mapping.context.isActive()) {
                ++mapping.clickCount;
            }
        }
    }

    /** set: holds or releases every mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.m_7249_(down);
            }
        }
    }

    /** isDown. */
    public boolean m_90857_() {
        return isDown && isConflictContextAndModifierActive();
    }

    /** consumeClick. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        --clickCount;
        return true;
    }

    /** setDown. */
    public void m_7249_(boolean down) {
        isDown = down;
    }

    /** getName. */
    public String m_90860_() {
        return name;
    }

    /** isUnbound. */
    public boolean m_90862_() {
        return key == InputConstants.f_84822_;
    }

    /** getTranslatedKeyMessage: the bound key's display name. */
    public Component m_90863_() {
        return key.m_84875_();
    }

    /** matchesMouse. */
    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }

    /** matches(keysym, scancode): an unknown keysym is matched by scan code. */
    public boolean m_90832_(int keysym, int scancode) {
        return keysym == InputConstants.f_84822_.m_84873_()
            ? key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scancode
            : key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    /** setKey: rebinds the mapping. */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    /** Forge: the bound key. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** Forge: the conflict context is active (no key modifiers here). */
    public boolean isConflictContextAndModifierActive() {
        return context.isActive();
    }
}
