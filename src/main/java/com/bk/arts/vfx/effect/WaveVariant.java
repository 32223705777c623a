/*
 * The table of ground-wave styles that TravellingWave reads, by number. Every style shares the
 * row pacing, spike ranks and sizes; they differ in trail, sound, surging, length, spike rise and
 * vent smoke. Style 3 is a plain earth wave. Styles 11, 12, 15 and 16 are the surging fire, frost,
 * dark and crystal waves. Style 14 is a slow mire wave that leaves long smoke. A Trail is the
 * material of a wave: the spike block id, the block whose dust it throws, its smoke particle and
 * an optional accent particle at each vent.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.VfxDensity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * One ground-wave style. Distances are in blocks, times in ticks; rankOffsets are fractions of the
 * half width, rankLeans degrees, and nearRise / farRise the spike heights in blocks at the first
 * and last row.
 */
public record WaveVariant(Trail trail, WaveSounds.Style soundStyle, boolean surges, int length,
                          double rowsPerTick, float nearRise, float farRise, int smokeTicks,
                          double rowStep, double standoff, double width, int spikeDelay, int travelEvery,
                          int openingPuffs, int puffsPerTick, double spawnHeight, double riseSpeed,
                          int spikeHold, int spikeSink, double[] rankOffsets, float[] rankLeans,
                          float sizeBase, float sizeSpread, float skewRange, float surgeScale, int stoneChips) {

    /** Material of a wave. */
    public enum Trail {
        STONE("minecraft:deepslate", ParticleTypes.f_123796_, null),
        EMBER("minecraft:magma_block", ParticleTypes.f_123796_, null),
        FROST("minecraft:packed_ice", ParticleTypes.f_123796_, ParticleTypes.f_123790_),
        ENDER("minecraft:end_stone", ParticleTypes.f_123810_, null),
        WIND("minecraft:smooth_stone", ParticleTypes.f_123796_, null),
        SCULK("minecraft:sculk", ParticleTypes.f_235902_, null),
        CRYSTAL("minecraft:amethyst_block", ParticleTypes.f_175821_, ParticleTypes.f_123810_),
        MIRE("minecraft:mud", ParticleTypes.f_123790_, null);

        private final String spikeId;
        private final ParticleOptions particle;
        private final ParticleOptions accent;

        Trail(String spikeId, ParticleOptions particle, ParticleOptions accent) {
            this.spikeId = spikeId;
            this.particle = particle;
            this.accent = accent;
        }

        /** Block id the spikes are drawn with. */
        public String spikeId() { return spikeId; }

        /** Block whose dust the spikes throw: the wave's deepslate for every trail. */
        public BlockState block() { return TravellingWave.deepslate(); }

        /** Smoke particle of the vents. */
        public ParticleOptions particle() { return particle; }

        /** One accent particle at an open vent, for trails that have one. */
        public void dress(ServerLevel level, Vec3 at) {
            if (accent != null) VfxDensity.send(level, accent, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.2, 0.1, 0.2, 0.01);
        }
    }

    /** The style numbered {@code id}; a number with no style is a caller error. */
    public static WaveVariant of(int id) {
        return switch (id) {
            case 3 -> wave(Trail.STONE, WaveSounds.Style.EARTH, false, 10, 1.0, 1f, 2f, 0);
            case 11 -> wave(Trail.EMBER, WaveSounds.Style.FIRE, true, 14, 1.5, 1f, 3f, 8);
            case 12 -> wave(Trail.FROST, WaveSounds.Style.FROST, true, 14, 1.5, 1f, 3f, 6);
            case 14 -> wave(Trail.MIRE, WaveSounds.Style.MIRE, false, 12, 0.75, 1f, 2f, 14);
            case 15 -> wave(Trail.SCULK, WaveSounds.Style.DARK, true, 14, 1.5, 1f, 3f, 8);
            case 16 -> wave(Trail.CRYSTAL, WaveSounds.Style.CRYSTAL, true, 14, 1.5, 1f, 3f, 6);
            default -> throw new IllegalArgumentException("Unknown wave variant " + id);
        };
    }

    /** A style with the shared pacing, ranks and sizes. */
    private static WaveVariant wave(Trail trail, WaveSounds.Style sound, boolean surges, int length,
                                    double rowsPerTick, float nearRise, float farRise, int smokeTicks) {
        return new WaveVariant(trail, sound, surges, length, rowsPerTick, nearRise, farRise, smokeTicks,
                1.0, 1.0, 3.0, 2, 2, 4, 1, 0.2, 0.05, 10, 6,
                new double[] {0.35, 0.7, 1.0}, new float[] {4f, 10f, 18f},
                0.8f, 0.4f, 0.15f, 1.0f, 2);
    }
}
