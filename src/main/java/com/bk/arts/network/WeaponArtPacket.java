/*
 * Carries one weapon-art input edge from the client to the server: the input kind and, for
 * clicks, the held movement-direction bits (0 for none). ArtKeybinds sends it through send; on the
 * server the handler runs WeaponArts.input for the sending player on the game thread. This message
 * is the only way a key press reaches WeaponArts.input.
 */
package com.bk.arts.network;

import com.bk.arts.art.ArtInput;
import com.bk.arts.art.WeaponArts;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** A weapon-art input edge, client-to-server. */
public record WeaponArtPacket(ArtInput input, int directions) {

    /** An input without direction bits. */
    public static void send(ArtInput input) {
        send(input, 0);
    }

    public static void send(ArtInput input, int directions) {
        ArtNetwork.CHANNEL.sendToServer(new WeaponArtPacket(input, directions));
    }

    /** The input goes as its ordinal, so decode must read the same enum order. */
    public static void encode(WeaponArtPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.input.ordinal());
        buf.m_130130_(packet.directions);
    }

    public static WeaponArtPacket decode(FriendlyByteBuf buf) {
        return new WeaponArtPacket(ArtInput.values()[buf.m_130242_()], buf.m_130242_());
    }

    public static void handle(WeaponArtPacket packet, Supplier<NetworkEvent.Context> context) {
        // The sender is read here, then the input runs on the game thread; a message without a
        // sender (not from a player) does nothing.
        ServerPlayer sender = context.get().getSender();
        context.get().enqueueWork(() -> {
            if (sender != null) WeaponArts.input(sender, packet.input, packet.directions);
        });
        context.get().setPacketHandled(true);
    }
}
