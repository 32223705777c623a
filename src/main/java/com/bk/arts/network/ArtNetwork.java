/*
 * Creates the one channel the mod sends its messages over, and binds each message type to its
 * encoder, decoder, handler and allowed direction. register must run on both sides in the same
 * order, because ids come from that order. One message type goes from client to server; the other
 * five go from server to client.
 */
package com.bk.arts.network;

import com.bk.arts.vfx.flight.FlightPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel, registered through Forge's {@link SimpleChannel}.
 * Message ids are assigned in registration order.
 */
public final class ArtNetwork {

    private ArtNetwork() {
    }

    /**
     * Both sides must hold the same string, because the equals predicates below refuse a peer that
     * reports a different one; changing any message layout calls for a new value.
     */
    private static final String PROTOCOL = "4";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bks_weapon_arts", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    public static void register() {
        // Incremented after each registration, so the six types get ids 0 to 5; inserting or
        // moving a line shifts every later id.
        int id = 0;
        CHANNEL.registerMessage(id++, WeaponArtPacket.class,
                WeaponArtPacket::encode, WeaponArtPacket::decode, WeaponArtPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, StanceArtPacket.class,
                StanceArtPacket::encode, StanceArtPacket::decode, StanceArtPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ManaSyncPacket.class,
                ManaSyncPacket::encode, ManaSyncPacket::decode, ManaSyncPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, FlightPacket.class,
                FlightPacket::encode, FlightPacket::decode, FlightPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RosterStancePacket.class,
                RosterStancePacket::encode, RosterStancePacket::decode, RosterStancePacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, WeaponArtActivityPacket.class,
                WeaponArtActivityPacket::encode, WeaponArtActivityPacket::decode, WeaponArtActivityPacket::handle,
                java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
