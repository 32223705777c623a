/*
 * The thud of a travelling ground wave. Each wave style has its own vanilla sound, volume and
 * pitch; travel plays it at a released row on the first row and then every `every` rows, so a
 * long wave is heard along its whole length without a sound on every row.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.Sfx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** Travel sounds of ground waves. */
public final class WaveSounds {
    /** Sound of each wave style. */
    public enum Style {
        EARTH(SoundEvents.f_11913_, 0.6f, 0.6f),
        FIRE(SoundEvents.f_11705_, 0.8f, 0.8f),
        FROST(SoundEvents.f_144205_, 0.9f, 0.8f),
        MIRE(SoundEvents.f_12290_, 0.7f, 0.6f),
        DARK(SoundEvents.f_12404_, 0.9f, 0.7f),
        CRYSTAL(SoundEvents.f_144108_, 0.9f, 0.9f);

        private final SoundEvent sound;
        private final float volume;
        private final float pitch;

        Style(SoundEvent sound, float volume, float pitch) {
            this.sound = sound;
            this.volume = volume;
            this.pitch = pitch;
        }
    }

    private WaveSounds() {}

    /** Plays the style's thud at row {@code row} (1-based) when it is the first of every {@code every} rows. */
    public static void travel(ServerLevel level, Vec3 at, Style style, int row, int every) {
        if (every < 1 || (row - 1) % every != 0) return;
        Sfx.play(level, at.f_82479_, at.f_82480_, at.f_82481_, style.sound, SoundSource.PLAYERS,
                style.volume, style.pitch);
    }
}
