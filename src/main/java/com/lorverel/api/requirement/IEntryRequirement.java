package com.lorverel.api.requirement;

import com.lorverel.api.dungeon.DungeonDefinition;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Implementations must provide check and getDescription; onEnter does nothing by default, so pure
 * gates need not override it.
 */
public interface IEntryRequirement {
    IEntryRequirementType type();

    /** Whether {@code player} satisfies this requirement for {@code dungeon}. */
    boolean check(ServerPlayer player, DungeonDefinition dungeon);

    /** Player-facing description of this requirement. */
    Component getDescription();

    /** Called when the player enters {@code dungeon}. */
    default void onEnter(ServerPlayer player, DungeonDefinition dungeon) {}
}
