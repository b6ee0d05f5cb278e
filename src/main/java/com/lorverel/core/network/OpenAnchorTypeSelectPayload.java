/*
 * Asks the client, through ClientPayloadHandlers.handleOpenTypeSelect, to show the type choice for
 * the anchor at pos; only the position is sent.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: open the type choice for an anchor without a config. */
public record OpenAnchorTypeSelectPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<OpenAnchorTypeSelectPayload> TYPE = new Type<>(LorveRelAPI.id("open_anchor_type_select"));
    /**
     * A single BlockPos field, so the wire form is just the encoded position and decoding builds
     * the record from it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenAnchorTypeSelectPayload> STREAM_CODEC =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, OpenAnchorTypeSelectPayload::pos, OpenAnchorTypeSelectPayload::new);

    @Override
    public Type<OpenAnchorTypeSelectPayload> type() {
        return TYPE;
    }
}
