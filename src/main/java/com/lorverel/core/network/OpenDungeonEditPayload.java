/*
 * Opens the card editor on the client through ClientPayloadHandlers.handleOpenEdit, with the
 * dungeon definition as an NBT tag and the fromMenu flag.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: open the card editor for a dungeon, encoded with {@code DungeonDefinition.CODEC}. */
public record OpenDungeonEditPayload(CompoundTag definition, boolean fromMenu) implements CustomPacketPayload {
    public static final Type<OpenDungeonEditPayload> TYPE = new Type<>(LorveRelAPI.id("open_dungeon_edit"));
    /**
     * The definition travels as an NBT compound followed by one boolean, so the receiver must
     * parse the tag with the same codec that produced it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenDungeonEditPayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.COMPOUND_TAG, OpenDungeonEditPayload::definition,
                ByteBufCodecs.BOOL, OpenDungeonEditPayload::fromMenu,
                OpenDungeonEditPayload::new);

    @Override
    public Type<OpenDungeonEditPayload> type() {
        return TYPE;
    }
}
