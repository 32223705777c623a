/* Stand-in for Minecraft (1.20.1): ServerLevel, a level on the server side. Its tick advances the
 * game time and ticks its entities; sendParticles records the particles (see Level) and answers
 * how many players of the level they reach. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    /** tick(hasTimeLeft). */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        m_46746_(m_46467_() + 1);
        tickEntities();
    }

    /** getEntity(uuid). */
    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); }

    /** players(). */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** sendParticles(options, x, y, z, count, dx, dy, dz, speed). */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {
        particles.add(new ShownParticles(options, x, y, z, count, dx, dy, dz, speed));
        return m_6907_().size();
    }
}
