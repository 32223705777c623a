/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): sends Epic Fight packets to clients, and the
 * client's requests to the server through Epic Fight's own Forge channel. In the one-process host
 * every packet sent to clients is kept in SENT (oldest first) and an animation packet is handled on
 * the client side at once. */
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import yesman.epicfight.network.client.CPBasicAttack;
import yesman.epicfight.network.server.SPPlayAnimation;

public final class EpicFightNetworkManager {
    public static final List<Object> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("epicfight", "network_manager"), () -> "1", "1"::equals, "1"::equals);

    static {
        INSTANCE.registerMessage(0, CPBasicAttack.class, CPBasicAttack::toBytes, CPBasicAttack::fromBytes,
                CPBasicAttack::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    public static <MSG> void sendToAllPlayerTrackingThisEntity(MSG message, Entity entity) {
        SENT.add(message);
        deliver(message);
    }

    public static <MSG> void sendToAllPlayerTrackingThisEntityWithSelf(MSG message, Entity entity) {
        SENT.add(message);
        deliver(message);
    }

    private static void deliver(Object message) {
        if (message instanceof SPPlayAnimation play) {
            play.handle();
        }
    }
}
