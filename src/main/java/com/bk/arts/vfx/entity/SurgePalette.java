/*
 * The colour theme of a surge or beam. Each palette names the particle type VfxParticles registers
 * for it (the field of the same name), so the beads, clusters and splashes come out in its colour.
 * Entities sync the palette as its ordinal; FIRE, ordinal 0, is the synced default.
 */
package com.bk.arts.vfx.entity;

import com.bk.arts.vfx.registry.VfxParticles;

import java.util.function.Supplier;

import net.minecraft.core.particles.SimpleParticleType;

public enum SurgePalette {
    FIRE(VfxParticles.FIRE),
    ICE(VfxParticles.ICE),
    BOLT(VfxParticles.BOLT),
    HOLY(VfxParticles.HOLY),
    MOON(VfxParticles.MOON),
    VOID(VfxParticles.VOID),
    BLOOD(VfxParticles.BLOOD),
    WIND(VfxParticles.WIND);

    private static final SurgePalette[] BY_ORDINAL = values();

    private final Supplier<SimpleParticleType> particle;

    SurgePalette(Supplier<SimpleParticleType> particle) {
        this.particle = particle;
    }

    /** The registered particle type of this palette; valid once the particle registry is filled. */
    public SimpleParticleType particle() {
        return particle.get();
    }

    /** The palette with that ordinal; out of range falls back to FIRE. */
    public static SurgePalette byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < BY_ORDINAL.length ? BY_ORDINAL[ordinal] : FIRE;
    }
}
