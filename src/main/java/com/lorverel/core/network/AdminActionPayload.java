package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client to server: one admin toolbar action, handled by {@code AdminService.handle}. Unused fields
 * are empty strings: {@code name} only matters for CREATE, {@code dungeonId} for the per-dungeon actions.
 */
public record AdminActionPayload(Action action, String dungeonId, String name) implements CustomPacketPayload {
    public static final Type<AdminActionPayload> TYPE = new Type<>(LorveRelAPI.id("admin_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AdminActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.VAR_INT.map(ordinal -> Action.values()[ordinal], Action::ordinal),
                AdminActionPayload::action,
                ByteBufCodecs.STRING_UTF8, AdminActionPayload::dungeonId,
                ByteBufCodecs.STRING_UTF8, AdminActionPayload::name,
                AdminActionPayload::new);

    /** Sent by ordinal, so new actions go at the end. */
    public enum Action {
        CREATE, EDIT, DELETE, TOGGLE_PUBLISH, TELEPORT_PLOT, TELEPORT_BACK
    }

    /** Creates a new dungeon named {@code name}. */
    public static AdminActionPayload create(String name) {
        return new AdminActionPayload(Action.CREATE, "", name);
    }

    /** An action on the dungeon {@code dungeonId}. */
    public static AdminActionPayload of(Action action, String dungeonId) {
        return new AdminActionPayload(action, dungeonId, "");
    }

    /** An action that needs no dungeon, such as TELEPORT_BACK. */
    public static AdminActionPayload of(Action action) {
        return new AdminActionPayload(action, "", "");
    }

    @Override
    public Type<AdminActionPayload> type() {
        return TYPE;
    }
}
