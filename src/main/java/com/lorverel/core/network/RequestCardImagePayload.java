/*
 * Client request for one dungeon's card image; ModNetworking hands the sender and dungeonId to
 * MenuService.sendCardImage.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: asks for a dungeon's card image. */
public record RequestCardImagePayload(String dungeonId) implements CustomPacketPayload {
    public static final Type<RequestCardImagePayload> TYPE = new Type<>(LorveRelAPI.id("request_card_image"));
    /**
     * Only the dungeon id is sent, as a UTF-8 string, and decoding builds the record through its
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestCardImagePayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, RequestCardImagePayload::dungeonId, RequestCardImagePayload::new);

    @Override
    public Type<RequestCardImagePayload> type() {
        return TYPE;
    }
}
