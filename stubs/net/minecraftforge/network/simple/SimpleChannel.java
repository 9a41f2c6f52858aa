// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: only what the mod calls, written from its callers.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Stand-in: loops each sent message back in process (encode, decode, client handler). */
public class SimpleChannel {
    private record Entry<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Entry<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored here, unlike Forge, which sends it as the discriminator.
        messages.put(type, new Entry<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Entry<M> e = (Entry<M>) messages.get(message.getClass());
        if (e == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        e.encoder.accept(message, buf);
        M decoded = e.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context();
        // The target is ignored, and the handler runs at once on this thread instead of remotely.
        e.handler.accept(decoded, () -> ctx);
    }
}
