/*
 * Sent when the player picks a dungeon to enter; on the server ModNetworking passes the sending
 * player and dungeonId to MenuService.enter.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: enter the dungeon picked in the menu. */
public record EnterDungeonPayload(String dungeonId) implements CustomPacketPayload {
    public static final Type<EnterDungeonPayload> TYPE = new Type<>(LorveRelAPI.id("enter_dungeon"));
    /**
     * Encodes only the id as a UTF-8 string; decoding rebuilds the record through its canonical
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EnterDungeonPayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, EnterDungeonPayload::dungeonId, EnterDungeonPayload::new);

    @Override
    public Type<EnterDungeonPayload> type() {
        return TYPE;
    }
}
