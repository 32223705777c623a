/* Stand-in for Minecraft (1.20.1): MinecraftServer, the (integrated) server: its levels, with the
 * overworld made at start, and the server tick, which posts Forge's ServerTickEvent START and END
 * around one tick of every level. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(Level.f_46428_));
    }

    /** overworld(). */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** tickServer(hasTimeLeft). */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels.values()) level.m_8793_(hasTimeLeft);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
