/*
 * Sends a door anchor's settings to the server; ModNetworking.saveDoorSettings applies them only
 * when pos holds a door config, and an empty corner clears that corner.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: a door anchor's consume-key toggle and cuboid corners (anchor-relative). */
public record SaveDoorSettingsPayload(BlockPos pos, boolean consumeKey, Optional<BlockPos> corner1,
        Optional<BlockPos> corner2) implements CustomPacketPayload {
    public static final Type<SaveDoorSettingsPayload> TYPE = new Type<>(LorveRelAPI.id("save_door_settings"));
    /**
     * Each optional corner is written as a presence flag followed by the position when present, so
     * an unset corner costs one byte; the corners follow pos and consumeKey in this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveDoorSettingsPayload> STREAM_CODEC =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, SaveDoorSettingsPayload::pos,
                ByteBufCodecs.BOOL, SaveDoorSettingsPayload::consumeKey,
                ByteBufCodecs.optional(BlockPos.STREAM_CODEC), SaveDoorSettingsPayload::corner1,
                ByteBufCodecs.optional(BlockPos.STREAM_CODEC), SaveDoorSettingsPayload::corner2,
                SaveDoorSettingsPayload::new);

    @Override
    public Type<SaveDoorSettingsPayload> type() {
        return TYPE;
    }
}
