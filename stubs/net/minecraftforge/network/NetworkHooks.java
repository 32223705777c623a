/* Stand-in for Forge (47, Minecraft 1.20.1): builds the spawn packet of a modded entity; here it
 * carries the entity itself, for the host's client side to add. */
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
    }
}
