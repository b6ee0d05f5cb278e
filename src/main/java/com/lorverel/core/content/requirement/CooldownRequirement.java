/*
 * Entry requirement that blocks re-entry to a dungeon while the player's cooldown for it is still
 * running. The check asks the server's saved progress data for the time remaining on this dungeon,
 * passing along the configured length in seconds. The description formats that length for display.
 */
package com.lorverel.core.content.requirement;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.lorverel.core.data.PlayerProgressSavedData;
import com.lorverel.core.menu.MenuService;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The dungeon cannot be entered again while the player's cooldown for it
 * has time remaining.
 */
public record CooldownRequirement(int seconds) implements IEntryRequirement {

    /**
     * Seconds must be at least 1, and there is no upper limit beyond the range of an int.
     */
    public static final MapCodec<CooldownRequirement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.intRange(1, Integer.MAX_VALUE).fieldOf("seconds")
                    .forGetter(CooldownRequirement::seconds))
            .apply(instance, CooldownRequirement::new));

    @Override
    public IEntryRequirementType type() {
        return CoreRequirements.COOLDOWN;
    }

    @Override
    public boolean check(ServerPlayer player, DungeonDefinition dungeon) {
        long remaining = PlayerProgressSavedData.get(player.server)
                .cooldownRemaining(player.getUUID(), dungeon.getId(), seconds);
        // Zero or a negative remaining time means the cooldown is over and entry is allowed; any
        // positive value blocks entry.
        return remaining <= 0;
    }

    @Override
    public Component getDescription() {
        return Component.translatable("lorverel.requirement.cooldown",
                MenuService.formatDuration(seconds));
    }
}
