// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** One process: a payload goes through its codec straight to the handler on the other side. */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** From the client; the server handler's player is the online player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().get(0);
        PayloadRegistrar.deliver(payload, true, player);
        for (CustomPacketPayload p : payloads) PayloadRegistrar.deliver(p, true, player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadRegistrar.deliver(payload, false, player);
        for (CustomPacketPayload p : payloads) PayloadRegistrar.deliver(p, false, player);
    }

}
