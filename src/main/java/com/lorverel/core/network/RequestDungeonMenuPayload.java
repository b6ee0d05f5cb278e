/*
 * Carries no data; ModNetworking handles it by calling MenuService.openMenu for the sending
 * player.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: asks for the dungeon menu (answered with {@link OpenDungeonMenuPayload}). */
public record RequestDungeonMenuPayload() implements CustomPacketPayload {
    /**
     * One shared instance, since the record has no fields.
     */
    public static final RequestDungeonMenuPayload INSTANCE = new RequestDungeonMenuPayload();
    public static final Type<RequestDungeonMenuPayload> TYPE = new Type<>(LorveRelAPI.id("request_dungeon_menu"));
    /**
     * unit writes no bytes and decodes every packet of this type to INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestDungeonMenuPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<RequestDungeonMenuPayload> type() {
        return TYPE;
    }
}
