// Stand-in for Forge's SimpleChannel in single player: a send crosses to the client of each target player in this JVM.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;

public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, NetworkDirection direction) {
        return new MessageBuilder<>(type, direction);
    }

    public SimpleChannel build() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <M> void send(M message, List<ServerPlayer> targets) {
        MessageBuilder<M> registered = (MessageBuilder<M>) messages.get(message.getClass());
        for (ServerPlayer target : targets) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            registered.codec.encode(buffer, message);
            // Runs the handler at once on the sending thread, once per target. Forge instead
            // delivers over the connection and queues it on the receiving side's main thread.
            registered.consumer.accept(registered.codec.decode(buffer), new Context(new Connection(registered.direction.receiving)));
        }
    }

    public record Context(Connection getConnection) {
    }

    public record Connection(PacketFlow getReceiving) {
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final NetworkDirection direction;
        private StreamCodec<RegistryFriendlyByteBuf, M> codec;
        private BiConsumer<M, Context> consumer;

        private MessageBuilder(Class<M> type, NetworkDirection direction) {
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> codec(StreamCodec<RegistryFriendlyByteBuf, M> codec) {
            this.codec = codec;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            messages.put(type, this);
            return SimpleChannel.this;
        }
    }
}
