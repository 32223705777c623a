/* Stand-in for Forge (47, Minecraft 1.20.1): the context a message handler gets: the sending player
 * on the server side, and enqueueWork for game-thread work. The stand-in delivers messages on the
 * game thread, so queued work runs at once. */
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a client-to-server message; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
