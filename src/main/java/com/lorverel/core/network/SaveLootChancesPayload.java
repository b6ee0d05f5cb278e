/*
 * Sends a loot anchor's per-slot chances; ModNetworking.saveLootChances copies them into the
 * LootConfig and refreshes the reward cache for that position.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the drop chance (percent) of each loot slot of a loot anchor. */
public record SaveLootChancesPayload(BlockPos pos, List<Integer> chances) implements CustomPacketPayload {
    public static final Type<SaveLootChancesPayload> TYPE = new Type<>(LorveRelAPI.id("save_loot_chances"));
    /**
     * The chances are var-ints in a counted list whose length is not tied to the slot count, so
     * the handler limits it to LootConfig.SLOTS.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveLootChancesPayload> STREAM_CODEC =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, SaveLootChancesPayload::pos,
                ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), SaveLootChancesPayload::chances,
                SaveLootChancesPayload::new);

    @Override
    public Type<SaveLootChancesPayload> type() {
        return TYPE;
    }
}
