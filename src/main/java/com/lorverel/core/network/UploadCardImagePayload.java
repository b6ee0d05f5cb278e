/*
 * Sends an image for a dungeon card to the server, where ModNetworking hands the sender, dungeonId
 * and bytes to AdminService.setCardImage.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: a card image (PNG bytes) for a dungeon; empty bytes clear it. */
public record UploadCardImagePayload(String dungeonId, byte[] png) implements CustomPacketPayload {
    public static final Type<UploadCardImagePayload> TYPE = new Type<>(LorveRelAPI.id("upload_card_image"));
    /**
     * The bytes go as a length-prefixed array after the id; the payload itself does not look at
     * their contents.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UploadCardImagePayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, UploadCardImagePayload::dungeonId,
                ByteBufCodecs.BYTE_ARRAY, UploadCardImagePayload::png,
                UploadCardImagePayload::new);

    @Override
    public Type<UploadCardImagePayload> type() {
        return TYPE;
    }
}
