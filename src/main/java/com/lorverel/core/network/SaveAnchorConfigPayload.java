/*
 * Sends an anchor's edited config back to the server, where ModNetworking.saveAnchorConfig parses
 * the tag and sets it on the anchor at pos.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: an anchor's edited config, encoded with {@code LorveRelAPI.ANCHOR_CONFIG_CODEC}. */
public record SaveAnchorConfigPayload(BlockPos pos, CompoundTag config) implements CustomPacketPayload {
    public static final Type<SaveAnchorConfigPayload> TYPE = new Type<>(LorveRelAPI.id("save_anchor_config"));
    /**
     * Same layout as OpenAnchorConfigPayload: the position, then the config compound, which the
     * server decodes with registry-aware ops.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveAnchorConfigPayload> STREAM_CODEC =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, SaveAnchorConfigPayload::pos,
                ByteBufCodecs.COMPOUND_TAG, SaveAnchorConfigPayload::config,
                SaveAnchorConfigPayload::new);

    @Override
    public Type<SaveAnchorConfigPayload> type() {
        return TYPE;
    }
}
