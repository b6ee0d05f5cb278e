package com.lorverel.api.trigger;

import com.lorverel.api.instance.IDungeonInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Context passed to trigger conditions and actions. {@code player} may be null.
 */
public record TriggerContext(
        IDungeonInstance instance,
        ServerLevel level,
        BlockPos anchorPos,
        @Nullable ServerPlayer player
) {
    @Nullable
    public ServerPlayer player() { return player; }
}
