/*
 * Opens the dungeon menu on the client through ClientPayloadHandlers.handleOpenMenu; on the
 * server, RequestDungeonMenuPayload leads to MenuService.openMenu for the sending player.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: open the dungeon menu with the entries the player may see. */
public record OpenDungeonMenuPayload(List<MenuEntryData> entries, boolean admin, boolean insideInstance)
        implements CustomPacketPayload {
    public static final Type<OpenDungeonMenuPayload> TYPE = new Type<>(LorveRelAPI.id("open_dungeon_menu"));
    /**
     * The entry list is written as a count followed by each MenuEntryData in its hand-written
     * layout, then the admin and insideInstance flags.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenDungeonMenuPayload> STREAM_CODEC =
            StreamCodec.composite(
                MenuEntryData.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenDungeonMenuPayload::entries,
                ByteBufCodecs.BOOL, OpenDungeonMenuPayload::admin,
                ByteBufCodecs.BOOL, OpenDungeonMenuPayload::insideInstance,
                OpenDungeonMenuPayload::new);

    @Override
    public Type<OpenDungeonMenuPayload> type() {
        return TYPE;
    }
}
