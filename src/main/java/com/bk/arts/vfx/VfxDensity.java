/*
 * Sends effect particles from the server to the players near them, the way the level's own
 * sendParticles does (a count of 0 sends one particle moving along dx, dy, dz at speed). Nothing is
 * sent while the arts' particles are switched off in the config.
 */
package com.bk.arts.vfx;

import com.bk.arts.config.ArtConfig;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;

public final class VfxDensity {
    private VfxDensity() {}

    public static void send(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        if (ArtConfig.disableParticles()) return;
        level.m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
}
