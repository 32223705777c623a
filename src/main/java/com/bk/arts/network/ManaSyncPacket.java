/*
 * ArtsManaStore sends this to one player's client whenever that player's own mana changes: the
 * current mana and the pool's capacity. On the client, the handler hands both to
 * ArtsManaStore.receive, where the mana bar reads them.
 */
package com.bk.arts.network;

import com.bk.arts.mana.ArtsManaStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The player's own mana, server-to-client. */
public record ManaSyncPacket(float mana, float max) {

    public static void encode(ManaSyncPacket packet, FriendlyByteBuf buf) {
        // decode reads the two floats back in this order.
        buf.writeFloat(packet.mana);
        buf.writeFloat(packet.max);
    }

    public static ManaSyncPacket decode(FriendlyByteBuf buf) {
        return new ManaSyncPacket(buf.readFloat(), buf.readFloat());
    }

    public static void handle(ManaSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> ArtsManaStore.receive(packet.mana, packet.max));
        context.get().setPacketHandled(true);
    }
}
