/*
 * Carries a dungeon's card image from server to client, where
 * ClientPayloadHandlers.handleCardImage receives it; the id, hash and bytes go on the wire in the
 * order declared.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: a dungeon's card image and its hash; empty bytes and hash 0 mean no image. */
public record CardImagePayload(String dungeonId, int hash, byte[] png) implements CustomPacketPayload {
    /**
     * The id this payload is registered under in ModNetworking; both sides find the payload by it,
     * so both must build the same one.
     */
    public static final Type<CardImagePayload> TYPE = new Type<>(LorveRelAPI.id("card_image"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CardImagePayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, CardImagePayload::dungeonId,
                ByteBufCodecs.INT, CardImagePayload::hash,
                ByteBufCodecs.BYTE_ARRAY, CardImagePayload::png,
                CardImagePayload::new);

    @Override
    public Type<CardImagePayload> type() {
        return TYPE;
    }
}
