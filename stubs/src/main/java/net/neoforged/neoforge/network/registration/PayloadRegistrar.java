// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Keeps each payload's codec and handler per direction; {@link #deliver} queues one payload for them. */
public class PayloadRegistrar {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    /** Payloads sent and not yet read: like a connection, delivery happens after the sender's current work. */
    private static final java.util.ArrayDeque<Runnable> IN_FLIGHT = new java.util.ArrayDeque<>();
    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();
    /** The stand-in has one client and one server, so the version always matches. */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Entry<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Entry<>(codec, handler));
        return this;
    }

    /**
     * Encodes the payload with its registered codec, decodes it again and hands the copy to the handler of that
     * direction, with {@code player} as the context's player.
     */
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
        IN_FLIGHT.add(() -> handle(payload, toServer, player));
    }

    /** Hands every payload sent so far to its handler, as the next network read of either side would. */
    public static void flush() {
        for (Runnable next; (next = IN_FLIGHT.poll()) != null; ) next.run();
    }

    @SuppressWarnings("unchecked")
    private static void handle(CustomPacketPayload payload, boolean toServer, Player player) {
        Entry<CustomPacketPayload> entry = (Entry<CustomPacketPayload>) (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (entry == null) throw new IllegalStateException("No " + (toServer ? "server" : "client") + "bound payload registered for " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        entry.codec().encode(buf, payload);
        CustomPacketPayload copy = entry.codec().decode(buf);
        entry.handler().handle(copy, new IPayloadContext() {
            @Override public Player player() { return player; }
        });
    }
}
