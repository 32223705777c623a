/*
 * A looping sound that fades out instead of cutting off: the base of the client audio voices.
 * Each tick it stops at once when sameLevel fails (the level changed), lets the subclass move it
 * through updatePosition, then starts its fade when keepPlaying fails or finish() was called, so
 * the condition reads what that tick's update refreshed. The fade lowers the volume the subclass
 * set linearly to silence over FADE_TICKS ticks, then stops the sound.
 */
package com.bk.arts.vfx.flight;

import java.util.function.BooleanSupplier;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public abstract class FadingLoopSound extends AbstractTickableSoundInstance {
    private static final int FADE_TICKS = 8;

    private final BooleanSupplier keepPlaying;
    private final BooleanSupplier sameLevel;
    /** Ticks left in the fade, or -1 while playing. */
    private int fade = -1;
    private float fullVolume;

    protected FadingLoopSound(SoundEvent event, SoundSource source, BooleanSupplier keepPlaying,
                              BooleanSupplier sameLevel) {
        super(event, source, SoundInstance.m_235150_());
        this.keepPlaying = keepPlaying;
        this.sameLevel = sameLevel;
        this.f_119578_ = true;
        this.f_119579_ = 0;
    }

    /** Moves the sound to its source; called on every tick before keepPlaying and any fade. */
    protected void updatePosition() {}

    /** Fades the loop out; further calls keep the fade already running. */
    public void finish() {
        if (fade < 0) {
            fade = FADE_TICKS;
            fullVolume = f_119573_;
        }
    }

    @Override
    public void m_7788_() {
        if (m_7801_()) return;
        if (!sameLevel.getAsBoolean()) {
            m_119609_();
            return;
        }
        updatePosition();
        if (!keepPlaying.getAsBoolean()) finish();
        if (fade >= 0) {
            f_119573_ = fullVolume * fade / FADE_TICKS;
            if (fade-- == 0) m_119609_();
        }
    }
}
