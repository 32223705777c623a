/* Stand-in for Minecraft (1.20.1): AbstractSoundInstance, the plain fields of a sound instance
 * (event id, source, volume, pitch, position, looping, delay, attenuation, relative). A stand-in
 * written from the mod's calls. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** source. */
    protected final SoundSource f_119571_;
    /** location. */
    protected final ResourceLocation f_119572_;
    /** volume. */
    protected float f_119573_ = 1.0F;
    /** pitch. */
    protected float f_119574_ = 1.0F;
    /** x. */
    protected double f_119575_;
    /** y. */
    protected double f_119576_;
    /** z. */
    protected double f_119577_;
    /** looping. */
    protected boolean f_119578_;
    /** delay. */
    protected int f_119579_;
    /** attenuation. */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative. */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.f_119572_ = event.m_11660_();
        this.f_119571_ = source;
    }

    @Override
    public boolean m_7775_() {
        return f_119578_;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + f_119572_ + ", " + f_119571_ + ", volume=" + f_119573_
            + ", pitch=" + f_119574_ + ", at (" + f_119575_ + ", " + f_119576_ + ", " + f_119577_ + ")]";
    }
}
