/* Stand-in for Minecraft (1.20.1): SoundEvent, a sound id (no hearing range is kept here). A
 * stand-in written from the mod's calls, not the game's code. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }

    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }

    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
