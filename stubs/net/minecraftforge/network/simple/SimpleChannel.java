/* Stand-in for Forge (47, Minecraft 1.20.1): a channel of indexed message types. Sending writes the
 * type's index byte and the encoder's bytes to a fresh buffer; the receiving side (the other half of
 * this process) reads the index, decodes a new message with that type's decoder and calls its
 * handler with a NetworkEvent.Context. A message whose registered direction differs from the way
 * it travels is dropped with an error, as a real peer would. */
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageType<?>> byType = new HashMap<>();
    private final List<MessageType<?>> byIndex = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byType.containsKey(messageType)) throw new IllegalArgumentException("Message type registered twice: " + messageType);
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        while (byIndex.size() <= index) byIndex.add(null);
        if (byIndex.get(index) != null) throw new IllegalArgumentException("Message index " + index + " taken on " + name);
        byIndex.set(index, type);
        byType.put(messageType, type);
    }

    /** Server to client: reaches the clients of the connected players the target selects. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : NetworkRegistry.CONNECTED) {
            if (target.reaches(player)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Client to server: handled on the server as sent by the local player. */
    public <M> void sendToServer(M message) {
        if (NetworkRegistry.CONNECTED.isEmpty()) throw new IllegalStateException("No client connection on " + name);
        deliver(message, NetworkDirection.PLAY_TO_SERVER, NetworkRegistry.CONNECTED.get(0));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        MessageType<M> sent = (MessageType<M>) byType.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(sent.index);
        sent.encoder.accept(message, buf);

        MessageType<Object> received = (MessageType<Object>) byIndex.get(buf.readByte() & 0xFF);
        if (received.direction.isPresent() && received.direction.get() != direction) {
            LOGGER.error("Dropped {} on {}: registered for {}, travelling {}", received.type.getName(), name,
                    received.direction.get(), direction);
            return;
        }
        Object decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler.accept(decoded, () -> context);
    }
}
