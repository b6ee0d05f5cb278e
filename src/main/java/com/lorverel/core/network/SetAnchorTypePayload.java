/*
 * Sends the chosen anchor type id to the server; ModNetworking.setAnchorType looks it up in
 * LorveRelAPI.ANCHOR_TYPES and gives the anchor that type's default config.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: the type chosen for an anchor that has no config yet. */
public record SetAnchorTypePayload(BlockPos pos, ResourceLocation typeId) implements CustomPacketPayload {
    public static final Type<SetAnchorTypePayload> TYPE = new Type<>(LorveRelAPI.id("set_anchor_type"));
    /**
     * The type id travels as a resource location after the position; an id that is not registered
     * only produces a warning.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetAnchorTypePayload> STREAM_CODEC =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, SetAnchorTypePayload::pos,
                ResourceLocation.STREAM_CODEC, SetAnchorTypePayload::typeId,
                SetAnchorTypePayload::new);

    @Override
    public Type<SetAnchorTypePayload> type() {
        return TYPE;
    }
}
