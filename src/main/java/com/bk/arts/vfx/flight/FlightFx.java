/*
 * The client's list of running Flight scripts. add queues a script; once per client tick (END
 * phase, skipped while the game is paused) every script queued before that tick is ticked once, in
 * the order added, and dropped when tick() returns false. Scripts a tick adds (an Aftermath from a
 * landing, say) start on the next tick. Leaving or changing the level clears the list.
 */
package com.bk.arts.vfx.flight;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bks_weapon_arts", value = Dist.CLIENT)
public final class FlightFx {
    private static final List<Flight.Script> RUNNING = new ArrayList<>();
    private static ClientLevel world;

    private FlightFx() {}

    public static void add(Flight.Script script) {
        sync(Minecraft.m_91087_());
        if (script != null) RUNNING.add(script);
    }

    /** Drops every script when the client level is not the one they were added in. */
    private static void sync(Minecraft mc) {
        if (world != mc.f_91073_) {
            RUNNING.clear();
            world = mc.f_91073_;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        sync(mc);
        if (world == null || mc.m_91104_() || RUNNING.isEmpty()) return;
        List<Flight.Script> due = new ArrayList<>(RUNNING);
        RUNNING.clear();
        List<Flight.Script> kept = new ArrayList<>(due.size());
        for (Flight.Script script : due) {
            if (script.tick()) kept.add(script);
        }
        RUNNING.addAll(0, kept);
    }
}
