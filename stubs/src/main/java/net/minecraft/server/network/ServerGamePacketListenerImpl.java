// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in: the client is in the same process, so a packet is shown by printing what the player would see. */
public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(ServerPlayer player) {}

    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) System.out.println("[title] " + title.text().getString());
    }
}
