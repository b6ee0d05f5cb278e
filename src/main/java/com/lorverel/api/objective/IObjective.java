package com.lorverel.api.objective;

import java.util.Collection;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Live objective contract.
 */
public interface IObjective {
    /**
     * Both progress hooks return 0 by default; override the one matching polled(), since the other
     * adds nothing unless overridden.
     */
    IObjectiveType type();

    /** True when progress is obtained by polling instead of from events. */
    default boolean polled() { return false; }

    /** Number of units required to satisfy the objective. */
    int required();

    /** Human-readable goal label. */
    Component getDescription();

    /** Progress gained when {@code killer} kills {@code victim}. */
    default int progressOnKill(LivingEntity victim, ServerPlayer killer) { return 0; }

    /** Progress gained when polled with the players inside the dungeon. */
    default int pollProgress(Collection<ServerPlayer> playersInside) { return 0; }
}
