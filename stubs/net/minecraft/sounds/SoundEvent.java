/* Stand-in for Minecraft (1.20.1): SoundEvent, a sound id plus its hearing range (fixed, or scaled
 * with volume when none is set). A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final Float fixedRange;

    private SoundEvent(ResourceLocation location, Float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, null); }

    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range); }

    public ResourceLocation m_11660_() { return location; }

    /** getRange(volume): the fixed range, or 16 blocks per unit of volume above 1. */
    public float m_215668_(float volume) {
        return fixedRange != null ? fixedRange : volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override
    public String toString() { return location.toString(); }
}
