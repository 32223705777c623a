/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): sends Epic Fight packets to clients. In the
 * one-process host every packet sent is kept in SENT (oldest first) and an animation packet is
 * handled on the client side at once. */
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;

import yesman.epicfight.network.server.SPPlayAnimation;

public final class EpicFightNetworkManager {
    public static final List<Object> SENT = Collections.synchronizedList(new ArrayList<>());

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
