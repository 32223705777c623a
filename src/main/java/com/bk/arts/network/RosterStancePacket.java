/*
 * Server code builds this message through sendTo for one viewer, or through sync for the player
 * and everyone tracking it. On the client, the handler stores the player, art and direction
 * through RosterStances.setClient.
 */
package com.bk.arts.network;

import com.bk.arts.art.RosterStances;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** A roster member's active stance, server-to-client, keyed by player UUID so
 *  the client resolves the entity itself. */
public record RosterStancePacket(UUID player, String art, String direction) {

    /** One-shot packet for a single viewer. */
    public static void sendTo(ServerPlayer viewer, UUID player, String art, String direction) {
        ArtNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new RosterStancePacket(player, art, direction));
    }

    /** Broadcast a stance change to everyone tracking {@code player} and to the
     *  player itself. */
    public static void sync(ServerPlayer player, String art, String direction) {
        ArtNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new RosterStancePacket(player.m_20148_(), art, direction));
    }

    public static void encode(RosterStancePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.player);
        // Field order and the limits of 96 and 12 must match decode exactly, because decode reads
        // the same fields back in this order with the same limits.
        buf.m_130072_(packet.art, 96);
        buf.m_130072_(packet.direction, 12);
    }

    public static RosterStancePacket decode(FriendlyByteBuf buf) {
        return new RosterStancePacket(buf.m_130259_(), buf.m_130136_(96), buf.m_130136_(12));
    }

    public static void handle(RosterStancePacket packet, Supplier<NetworkEvent.Context> context) {
        // The store update is deferred through enqueueWork to the game thread instead of running
        // on the network thread, and the message is marked handled right away.
        context.get().enqueueWork(() -> RosterStances.setClient(
                packet.player, packet.art, packet.direction));
        context.get().setPacketHandled(true);
    }
}
