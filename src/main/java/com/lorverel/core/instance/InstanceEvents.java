/*
 * Forwards NeoForge server, player and entity events to static InstanceManager handlers and holds
 * no state of its own. Player events are passed on only when the entity is a ServerPlayer. Death
 * and right-click events also check that the level is server-side. A death also clears any
 * glow-team record SpawnMobsAction keeps for the dead entity.
 */
package com.lorverel.core.instance;

import com.lorverel.core.content.trigger.SpawnMobsAction;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Stateless bridge from NeoForge game events to the static {@link InstanceManager}. */
public final class InstanceEvents {

    /**
     * Runs in the Post phase of every server tick and drives InstanceManager's per-tick work.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        InstanceManager.tick(event.getServer());
    }

    public static void onServerStarted(ServerStartedEvent event) {
        InstanceManager.handleServerStarted(event.getServer());
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            InstanceManager.handleLogin(player);
        }
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            InstanceManager.handleLogout(player);
        }
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            InstanceManager.handleDimensionChange(player, event.getTo());
        }
    }

    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            InstanceManager.handleRespawn(player);
        }
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        // Client-side deaths return early, so the manager and the glow-team cleanup only run on
        // the server.
        if (event.getEntity().level().isClientSide) {
            return;
        }
        // Resolve the killer (if a player) from the damage source's causing entity.
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer p ? p : null;
        // killer is null when the damage source has no causing entity or it is not a player, such
        // as mob or environmental damage; handleKill still receives the victim.
        InstanceManager.handleKill(event.getEntity(), killer);
        SpawnMobsAction.forgetGlowTeam(event.getEntity());
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Both checks must pass: the entity is a ServerPlayer and the level is server-side.
        if (event.getEntity() instanceof ServerPlayer player && !event.getLevel().isClientSide) {
            InstanceManager.handleRightClick(player, event.getPos());
        }
    }

    private InstanceEvents() {}
}
