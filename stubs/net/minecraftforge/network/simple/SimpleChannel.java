// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every message goes through its encoder into a byte buffer, back out through its decoder, and to
 * its handler: on the server with the sending player, on the one local client when the target
 * reaches it.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    /** What crossed the channel since the last look, as "to server: Name" or "to client: Name". */
    public final List<String> log = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.values().stream().anyMatch(m -> m.index == index)) throw new IllegalArgumentException("message index " + index + " taken on " + name);
        messages.put(type, new Message<>(index, encoder, decoder, handler));
    }

    public Map<Class<?>, Integer> registeredIndexes() {
        Map<Class<?>, Integer> out = new HashMap<>();
        messages.forEach((type, m) -> out.put(type, m.index));
        return out;
    }

    public void sendToServer(Object message) {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) return;
        sendFrom(server.m_6846_().m_11259_(mc.f_91074_.m_20148_()), message);
    }

    /** What the client of that player sends. */
    public void sendFrom(ServerPlayer sender, Object message) {
        if (sender == null) return;
        log.add("to server: " + message.getClass().getSimpleName());
        deliver(message, sender);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) return;
        ServerPlayer receiver = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (receiver == null || !target.reaches(receiver)) return;
        log.add("to client: " + message.getClass().getSimpleName());
        deliver(message, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder.accept(message, buffer);
        M decoded = m.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        m.handler.accept(decoded, () -> context);
    }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
