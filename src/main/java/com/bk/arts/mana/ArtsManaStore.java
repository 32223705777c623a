/*
 * The mod's own mana, used when Iron's Spells is absent. Each player holds up to MAX_MANA, kept in
 * the player's persistent data so it is saved with the player (a player without the entry is
 * full). At the end of every server player tick the pool regains REGEN_PER_TICK. The owning client
 * learns its value through ManaSyncPacket: at once after a spend or a set, and while regenerating
 * every SYNC_INTERVAL ticks, or on the first tick after joining. The client's copy sits in
 * clientMana/clientMax for the mana bar. BKWeaponArts subscribes the handlers only without Iron's.
 */
package com.bk.arts.mana;

import com.bk.arts.network.ArtNetwork;
import com.bk.arts.network.ManaSyncPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public final class ArtsManaStore {
    public static final float MAX_MANA = 100.0F;
    /** 5 mana a second: an empty pool is full again after 20 seconds. */
    private static final float REGEN_PER_TICK = 0.25F;
    private static final int SYNC_INTERVAL = 10;
    private static final String KEY = "bks_weapon_arts:mana";

    /** The value last sent to each player's client. */
    private static final Map<UUID, Float> SENT = new ConcurrentHashMap<>();

    private static volatile float clientMana = MAX_MANA;
    private static volatile float clientMax = MAX_MANA;

    private ArtsManaStore() {}

    public static float mana(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128441_(KEY) ? data.m_128457_(KEY) : MAX_MANA;
    }

    /** Sets the player's mana, clamped to 0..MAX_MANA, and tells the player's client. */
    public static void set(ServerPlayer player, float mana) {
        float value = Math.max(0.0F, Math.min(MAX_MANA, mana));
        player.getPersistentData().m_128350_(KEY, value);
        sync(player, value);
    }

    static boolean tryConsume(ServerPlayer player, float cost) {
        float mana = mana(player);
        if (mana < cost) {
            return false;
        }
        set(player, mana - cost);
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        float mana = mana(player);
        if (mana < MAX_MANA) {
            mana = Math.min(MAX_MANA, mana + REGEN_PER_TICK);
            player.getPersistentData().m_128350_(KEY, mana);
        }
        Float sent = SENT.get(player.m_20148_());
        if (sent == null || sent != mana && player.f_19797_ % SYNC_INTERVAL == 0) {
            sync(player, mana);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }

    private static void sync(ServerPlayer player, float mana) {
        SENT.put(player.m_20148_(), mana);
        ArtNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ManaSyncPacket(mana, MAX_MANA));
    }

    /** Client side: the values ManaSyncPacket brought. */
    public static void receive(float mana, float max) {
        clientMana = mana;
        clientMax = max;
    }

    public static float clientMana() {
        return clientMana;
    }

    public static float clientMax() {
        return clientMax;
    }
}
