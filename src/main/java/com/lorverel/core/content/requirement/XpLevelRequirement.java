/*
 * Entry requirement met when the player's current experience level is at or above the configured
 * "level" field, which decoding limits to 1 through 10000. The description passes that level to a
 * translatable message.
 */
package com.lorverel.core.content.requirement;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The player must have at least a given XP level to enter. */
public record XpLevelRequirement(int level) implements IEntryRequirement {

    public static final MapCodec<XpLevelRequirement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.intRange(1, 10000).fieldOf("level").forGetter(XpLevelRequirement::level))
            .apply(instance, XpLevelRequirement::new));

    @Override
    public IEntryRequirementType type() {
        return CoreRequirements.XP_LEVEL;
    }

    @Override
    public boolean check(ServerPlayer player, DungeonDefinition dungeon) {
        // Only whole levels are compared and progress within the current level is ignored, so a
        // player at level 29 with a nearly full bar fails a level 30 requirement.
        return player.experienceLevel >= level;
    }

    @Override
    public Component getDescription() {
        return Component.translatable("lorverel.requirement.xp_level", level);
    }
}
