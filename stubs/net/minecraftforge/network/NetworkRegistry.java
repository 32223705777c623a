/* Stand-in for Forge (47, Minecraft 1.20.1): creates the mod's channels. In this stand-in client
 * and server share one process, so CONNECTED lists the server players whose client is this process
 * (the host adds the local player when it joins); messages reach the client once per selected
 * connected player, and a client's message reaches the server as sent by the first connected one.
 * Every peer runs the same build, so the protocol checks always agree and are not run. */
package net.minecraftforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final List<ServerPlayer> CONNECTED = new CopyOnWriteArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return new SimpleChannel(name);
    }
}
