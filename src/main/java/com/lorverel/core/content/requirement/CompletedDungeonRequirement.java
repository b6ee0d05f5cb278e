/*
 * Entry requirement met once the player's saved progress records a completion of the dungeon named
 * in the "dungeon" field. The check reads server-wide saved data by the player's UUID, and the
 * description shows the id as it was written.
 */
package com.lorverel.core.content.requirement;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.lorverel.core.data.PlayerProgressSavedData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The player must have already completed another dungeon. */
public record CompletedDungeonRequirement(String dungeonId) implements IEntryRequirement {

    public static final MapCodec<CompletedDungeonRequirement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.STRING.fieldOf("dungeon").forGetter(CompletedDungeonRequirement::dungeonId))
            .apply(instance, CompletedDungeonRequirement::new));

    @Override
    public IEntryRequirementType type() {
        return CoreRequirements.COMPLETED_DUNGEON;
    }

    @Override
    public boolean check(ServerPlayer player, DungeonDefinition dungeon) {
        // Only the configured id is consulted, and it is looked up for this player's UUID. The id
        // is a plain string that is not checked against any dungeon when decoded, so it must match
        // the id under which completions are stored.
        return PlayerProgressSavedData.get(player.server).hasCompleted(player.getUUID(), dungeonId);
    }

    @Override
    public Component getDescription() {
        // The raw dungeon id is shown directly.
        return Component.translatable("lorverel.requirement.completed_dungeon", dungeonId);
    }
}
