/* Stand-in for Minecraft (1.20.1): TickableSoundInstance, a sound the manager ticks while it plays
 * and drops once it reports stopped. A stand-in written from the mod's calls. */
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped. */
    boolean m_7801_();

    /** tick. */
    void m_7788_();
}
