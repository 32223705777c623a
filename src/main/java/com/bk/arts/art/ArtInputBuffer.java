/*
 * Holds art inputs that arrive while the player is busy and replays them into WeaponArts.input
 * once the player is free. Each player keeps at most one held input of each kind (a repeat
 * replaces the older one and moves it to the back), replayed in arrival order at the end of the
 * player's server tick: an attack click once a basic attack is allowed, any other input once a
 * skill is. A replay that makes the player busy again stops the others until a later tick. Each
 * input lapses after the ticks given to hold (inclusive); clearPress drops a held art press, and
 * logging out drops everything.
 */
package com.bk.arts.art;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "bks_weapon_arts")
public final class ArtInputBuffer {
    private record Held(ArtInput input, int directions, long until) {
    }

    /** Touched on the server thread only (packet work is enqueued there). */
    private static final Map<UUID, Map<ArtInput, Held>> HELD = new ConcurrentHashMap<>();

    private ArtInputBuffer() {
    }

    public static void hold(ServerPlayer player, ArtInput input, int directions, int ticks) {
        Map<ArtInput, Held> held = HELD.computeIfAbsent(player.m_20148_(), id -> new LinkedHashMap<>());
        held.remove(input);
        held.put(input, new Held(input, directions, player.m_9236_().m_46467_() + ticks));
    }

    public static void clearPress(ServerPlayer player) {
        Map<ArtInput, Held> held = HELD.get(player.m_20148_());
        if (held != null) {
            held.remove(ArtInput.ART_PRESS);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Map<ArtInput, Held> held = HELD.get(player.m_20148_());
        if (held == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        held.values().removeIf(entry -> now > entry.until());
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        while (patch != null && !held.isEmpty()) {
            Iterator<Held> first = held.values().iterator();
            Held next = first.next();
            boolean free = next.input() == ArtInput.ATTACK_CLICK ? patch.getEntityState().canBasicAttack()
                    : patch.getEntityState().canUseSkill();
            if (!free) {
                break;
            }
            first.remove();
            // The replay may hold new inputs; the loop reads the map afresh each time.
            WeaponArts.input(player, next.input(), next.directions());
        }
        if (held.isEmpty()) {
            HELD.remove(player.m_20148_(), held);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            HELD.remove(event.getEntity().m_20148_());
        }
    }
}
