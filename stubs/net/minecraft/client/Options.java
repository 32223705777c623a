/* Stand-in for Minecraft (1.20.1): Options, the client settings. A stand-in written from the mod's
 * calls: the vanilla key mappings the mod reads, with their default bindings, the list of all
 * mappings (mods' mappings are appended on registration), and the sound source volumes (every
 * slider at its default, full volume). */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.sounds.SoundSource;

public class Options {
    /** keyUp (W). */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    /** keyLeft (A). */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    /** keyDown (S). */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    /** keyRight (D). */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    /** keyUse (right mouse button). */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyAttack (left mouse button). */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    /** keyMappings: every mapping, the mods' appended when they register. */
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92085_, f_92086_, f_92087_, f_92088_};

    /** getSoundSourceVolume: 0..1. */
    public float m_92147_(SoundSource source) {
        return 1.0F;
    }
}
