/*
 * Opens an anchor's settings screen on the client through ClientPayloadHandlers.handleOpenConfig,
 * carrying the block position and the config as a compound tag.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: open an anchor's settings screen with its encoded config. */
public record OpenAnchorConfigPayload(BlockPos pos, CompoundTag config) implements CustomPacketPayload {
    public static final Type<OpenAnchorConfigPayload> TYPE = new Type<>(LorveRelAPI.id("open_anchor_config"));
    /**
     * Position goes first, then the config as an NBT compound; only the tag travels, so turning it
     * back into a config is up to the receiver.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenAnchorConfigPayload> STREAM_CODEC =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, OpenAnchorConfigPayload::pos,
                ByteBufCodecs.COMPOUND_TAG, OpenAnchorConfigPayload::config,
                OpenAnchorConfigPayload::new);

    @Override
    public Type<OpenAnchorConfigPayload> type() {
        return TYPE;
    }
}
