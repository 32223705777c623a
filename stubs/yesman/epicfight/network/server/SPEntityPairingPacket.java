/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a server-to-client packet naming an entity and
 * an effect type, with a buffer the sender fills with the effect's arguments. No client handler
 * reads it here, so only the buffer is kept. */
package yesman.epicfight.network.server;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.network.EntityPairingPacketTypes;

public class SPEntityPairingPacket {
    private final FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());

    public SPEntityPairingPacket(int entityId, EntityPairingPacketTypes type) {
    }

    public FriendlyByteBuf getBuffer() {
        return this.buffer;
    }
}
