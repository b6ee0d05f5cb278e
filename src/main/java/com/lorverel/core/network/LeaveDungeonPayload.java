package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: cancel a pending start, or leave the current instance and go back. */
public record LeaveDungeonPayload() implements CustomPacketPayload {
    public static final LeaveDungeonPayload INSTANCE = new LeaveDungeonPayload();
    public static final Type<LeaveDungeonPayload> TYPE = new Type<>(LorveRelAPI.id("leave_dungeon"));
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaveDungeonPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<LeaveDungeonPayload> type() {
        return TYPE;
    }
}
