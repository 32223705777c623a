/* Stand-in for Minecraft (1.20.1): MobEffectInstance, an effect on one entity: duration in ticks
 * and amplifier (0 = level I); the display flags are not kept. A stand-in written from the mod's
 * calls, not the game's code. */
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() { return effect; }

    public int m_19557_() { return duration; }

    public int m_19564_() { return amplifier; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        return --duration > 0;
    }
}
