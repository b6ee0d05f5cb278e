/*
 * Sends the card editor's settings tag for one dungeon; ModNetworking passes the sender, dungeonId
 * and data to MenuService.saveSettings.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the card editor's settings tag for a dungeon. */
public record SaveDungeonSettingsPayload(String dungeonId, CompoundTag data) implements CustomPacketPayload {
    public static final Type<SaveDungeonSettingsPayload> TYPE = new Type<>(LorveRelAPI.id("save_dungeon_settings"));
    /**
     * Dungeon id as UTF-8 text, then the settings as an NBT compound; decoding does not look
     * inside the tag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveDungeonSettingsPayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, SaveDungeonSettingsPayload::dungeonId,
                ByteBufCodecs.COMPOUND_TAG, SaveDungeonSettingsPayload::data,
                SaveDungeonSettingsPayload::new);

    @Override
    public Type<SaveDungeonSettingsPayload> type() {
        return TYPE;
    }
}
