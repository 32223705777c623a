/*
 * Tells clients whether a player is in a weapon-art stance. StanceTracker sends it through sync to
 * the player and everyone tracking it when the stance starts or ends; on the client the handler
 * mirrors the flag through StanceTracker.setClient, keyed by the player's UUID.
 */
package com.bk.arts.network;

import com.bk.arts.art.StanceTracker;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** A player's stance flag, server-to-client. */
public record StanceArtPacket(UUID player, boolean active) {

    /** Broadcast the stance flag to everyone tracking {@code player} and to the player itself. */
    public static void sync(ServerPlayer player, boolean active) {
        ArtNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new StanceArtPacket(player.m_20148_(), active));
    }

    public static void encode(StanceArtPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.player);
        buf.writeBoolean(packet.active);
    }

    public static StanceArtPacket decode(FriendlyByteBuf buf) {
        return new StanceArtPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(StanceArtPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> StanceTracker.setClient(packet.player, packet.active));
        context.get().setPacketHandled(true);
    }
}
