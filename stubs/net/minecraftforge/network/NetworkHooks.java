/* Stand-in for Forge (47, Minecraft 1.20.1): builds the spawn packet of a modded entity. The host
 * gives every server entity its client copy itself and reads no spawn packet, so it is empty. */
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {};
    }
}
