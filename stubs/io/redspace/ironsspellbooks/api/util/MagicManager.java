/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): MagicManager's
 * particle sender, which sends a server-side particle burst to the players around it (force: even
 * far ones). A stand-in: it hands the burst to the server level's own sending. */
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MagicManager {
    public static void spawnParticles(Level level, ParticleOptions particle, double x, double y, double z,
            int count, double deltaX, double deltaY, double deltaZ, double speed, boolean force) {
        if (level instanceof ServerLevel server) {
            server.m_8767_(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
        }
    }
}
