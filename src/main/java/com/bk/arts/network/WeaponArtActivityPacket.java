/*
 * Carries a player's weapon-art state to clients: a sequence number, an active flag, a dimension,
 * an entity id and an item. WeaponArtActivity.accept takes it on the game thread. sync reaches the
 * player and its trackers, sendTo reaches a single viewer, and both apply the same guard before
 * sending.
 */
package com.bk.arts.network;

import com.bk.arts.art.WeaponArtActivity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Weapon-art activity state, server-to-client.
 * <p>
 * Skipped for players without a connection and for fake players.
 */
public record WeaponArtActivityPacket(UUID player, long sequence, boolean active,
        ResourceLocation dimension, int entityId, ResourceLocation item) {

    public static void sync(ServerPlayer player, WeaponArtActivityPacket packet) {
        if (player.f_8906_ != null && !(player instanceof FakePlayer)) {
            ArtNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), packet);
        }
    }

    public static void sendTo(ServerPlayer viewer, WeaponArtActivityPacket packet) {
        if (viewer.f_8906_ != null && !(viewer instanceof FakePlayer)) {
            ArtNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), packet);
        }
    }

    /**
     * Six fields are written in record order, and decode must read them in the same order with
     * matching types, so adding a field means changing both methods and the PROTOCOL string.
     */
    public static void encode(WeaponArtActivityPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.player);
        buf.m_130103_(packet.sequence);
        buf.writeBoolean(packet.active);
        buf.m_130085_(packet.dimension);
        buf.m_130130_(packet.entityId);
        buf.m_130085_(packet.item);
    }

    public static WeaponArtActivityPacket decode(FriendlyByteBuf buf) {
        return new WeaponArtActivityPacket(buf.m_130259_(), buf.m_130258_(), buf.readBoolean(),
                buf.m_130281_(), buf.m_130242_(), buf.m_130281_());
    }

    public static void handle(WeaponArtActivityPacket packet, Supplier<NetworkEvent.Context> context) {
        // Handling is deferred to the game thread through enqueueWork, and the packet is marked
        // handled before that work runs.
        context.get().enqueueWork(() -> WeaponArtActivity.accept(packet));
        context.get().setPacketHandled(true);
    }
}
