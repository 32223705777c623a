/*
 * Sends the arts' server-side particle bursts. With Iron's Spells loaded they go through its
 * MagicManager.spawnParticles export, reached by reflection, as forced bursts that every player in
 * range sees whatever their particle setting; otherwise, or once that export has failed, they go
 * out as the level's vanilla particle packets. wire, called on the client at construction,
 * resolves the export up front so a missing one is reported before the first art; a dedicated
 * server resolves it on the first send instead.
 */
package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.mana.ManaPools;

import java.lang.reflect.Method;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class MagicParticlesLink {
    private static boolean probed;
    /** Null before probing, when the export is missing, and after it failed once. */
    private static Method spawn;

    private MagicParticlesLink() {}

    public static void wire() {
        export();
    }

    private static synchronized Method export() {
        if (!ManaPools.ironsLoaded()) return null;
        if (!probed) {
            probed = true;
            try {
                spawn = Class.forName("io.redspace.ironsspellbooks.api.util.MagicManager", false,
                        MagicParticlesLink.class.getClassLoader()).getMethod("spawnParticles", Level.class,
                        ParticleOptions.class, double.class, double.class, double.class, int.class,
                        double.class, double.class, double.class, double.class, boolean.class);
            } catch (ReflectiveOperationException | LinkageError exception) {
                BKWeaponArts.LOGGER.warn("[irons] particle export unavailable; vanilla particles used", exception);
            }
        }
        return spawn;
    }

    /** Same arguments as the level's own particle sending: a count of 0 makes d* a velocity. */
    public static void send(ServerLevel level, ParticleOptions particle, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        Method method = export();
        if (method != null) {
            try {
                method.invoke(null, level, particle, x, y, z, count, dx, dy, dz, speed, true);
                return;
            } catch (ReflectiveOperationException | LinkageError exception) {
                synchronized (MagicParticlesLink.class) {
                    spawn = null;
                }
                BKWeaponArts.LOGGER.warn("[irons] particle export failed; vanilla particles from now on", exception);
            }
        }
        level.m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
}
