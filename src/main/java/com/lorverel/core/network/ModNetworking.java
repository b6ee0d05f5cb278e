/*
 * Registers every custom payload of the mod under one versioned registrar, routing client-bound
 * ones to ClientPayloadHandlers and server-bound ones through server(), which drops packets
 * without a ServerPlayer. Anchor payloads go through withAnchor, so they act only when the sent
 * position holds an AnchorBlockEntity, and then by its config type; dungeon and admin payloads are
 * handed to MenuService and AdminService. Loot chances are written to the anchor before the reward
 * cache is refreshed from it.
 */
package com.lorverel.core.network;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.block.AnchorBlockEntity;
import com.lorverel.core.client.ClientPayloadHandlers;
import com.lorverel.core.content.anchor.DoorConfig;
import com.lorverel.core.content.anchor.LootConfig;
import com.lorverel.core.data.RewardCacheSavedData;
import com.lorverel.core.menu.AdminService;
import com.lorverel.core.menu.MenuService;
import com.mojang.logging.LogUtils;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/** Registers every payload with its handler. Handlers run on the main thread. */
public final class ModNetworking {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Version string for the registrar; NeoForge compares it between client and server, so a
     * change in any payload's wire layout needs a new value.
     */
    private static final String VERSION = "1";

    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below shares this registrar and so this version.
        PayloadRegistrar registrar = event.registrar(VERSION);

        // Server to client. The client class is only reached inside the handler bodies, so a
        // dedicated server never loads it.
        registrar.playToClient(OpenAnchorTypeSelectPayload.TYPE, OpenAnchorTypeSelectPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleOpenTypeSelect(payload));
        registrar.playToClient(OpenAnchorConfigPayload.TYPE, OpenAnchorConfigPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleOpenConfig(payload));
        registrar.playToClient(OpenDungeonMenuPayload.TYPE, OpenDungeonMenuPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleOpenMenu(payload));
        registrar.playToClient(OpenDungeonEditPayload.TYPE, OpenDungeonEditPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleOpenEdit(payload));
        registrar.playToClient(CardImagePayload.TYPE, CardImagePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleCardImage(payload));

        // Client to server.
        registrar.playToServer(SetAnchorTypePayload.TYPE, SetAnchorTypePayload.STREAM_CODEC,
                server(ModNetworking::setAnchorType));
        registrar.playToServer(SaveAnchorConfigPayload.TYPE, SaveAnchorConfigPayload.STREAM_CODEC,
                server(ModNetworking::saveAnchorConfig));
        registrar.playToServer(SaveDoorSettingsPayload.TYPE, SaveDoorSettingsPayload.STREAM_CODEC,
                server(ModNetworking::saveDoorSettings));
        registrar.playToServer(SaveLootChancesPayload.TYPE, SaveLootChancesPayload.STREAM_CODEC,
                server(ModNetworking::saveLootChances));
        registrar.playToServer(SaveDungeonSettingsPayload.TYPE, SaveDungeonSettingsPayload.STREAM_CODEC,
                server((player, payload) -> MenuService.saveSettings(player, payload.dungeonId(), payload.data())));
        registrar.playToServer(RequestDungeonMenuPayload.TYPE, RequestDungeonMenuPayload.STREAM_CODEC,
                server((player, payload) -> MenuService.openMenu(player)));
        registrar.playToServer(EnterDungeonPayload.TYPE, EnterDungeonPayload.STREAM_CODEC,
                server((player, payload) -> MenuService.enter(player, payload.dungeonId())));
        registrar.playToServer(LeaveDungeonPayload.TYPE, LeaveDungeonPayload.STREAM_CODEC,
                server((player, payload) -> MenuService.leave(player)));
        registrar.playToServer(AdminActionPayload.TYPE, AdminActionPayload.STREAM_CODEC,
                server(AdminService::handle));
        registrar.playToServer(UploadCardImagePayload.TYPE, UploadCardImagePayload.STREAM_CODEC,
                server((player, payload) -> AdminService.setCardImage(player, payload.dungeonId(), payload.png())));
        registrar.playToServer(RequestCardImagePayload.TYPE, RequestCardImagePayload.STREAM_CODEC,
                server((player, payload) -> MenuService.sendCardImage(player, payload.dungeonId())));
    }

    /** Wraps a server handler; payloads without a server player are dropped. */
    private static <T extends CustomPacketPayload> IPayloadHandler<T> server(BiConsumer<ServerPlayer, T> handler) {
        return (payload, context) -> {
            // The player in the context is the sender; any other kind of player means the payload
            // is ignored without logging.
            if (context.player() instanceof ServerPlayer player) {
                handler.accept(player, payload);
            }
        };
    }

    /** Runs {@code action} on the anchor at {@code pos} in the player's level; anything else is ignored. */
    private static void withAnchor(ServerPlayer player, BlockPos pos, Consumer<AnchorBlockEntity> action) {
        // The position is whatever the client sent; if it holds no AnchorBlockEntity in the
        // player's current level, the action never runs.
        if (player.level().getBlockEntity(pos) instanceof AnchorBlockEntity anchor) {
            action.accept(anchor);
        }
    }

    /** Gives the anchor the chosen type's default config; an unknown type id changes nothing. */
    private static void setAnchorType(ServerPlayer player, SetAnchorTypePayload payload) {
        // The type is looked up before the anchor is checked, so an unknown id logs even when pos
        // holds no anchor; a known type replaces any existing config with a fresh default through
        // setConfig.
        LorveRelAPI.ANCHOR_TYPES.get(payload.typeId()).ifPresentOrElse(
                type -> withAnchor(player, payload.pos(), anchor -> anchor.setConfig(type.createDefaultConfig())),
                () -> LOGGER.warn("[LorveRel] Unknown anchor type {} chosen at {}", payload.typeId(), payload.pos()));
    }

    /** Replaces the anchor's config with the decoded one; an unreadable config only logs a warning. */
    private static void saveAnchorConfig(ServerPlayer player, SaveAnchorConfigPayload payload) {
        withAnchor(player, payload.pos(), anchor -> {
            // RegistryOps wraps NbtOps with the player's registry access, so parts of the config
            // that refer to registry entries can be resolved while parsing.
            RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, player.registryAccess());
            // resultOrPartial logs the error but still yields any partial result, so a config that
            // decodes only in part is still applied; with no result at all the anchor keeps its
            // old config.
            LorveRelAPI.ANCHOR_CONFIG_CODEC.parse(ops, payload.config())
                    .resultOrPartial(error -> LOGGER.warn(
                            "[LorveRel] Received unreadable anchor config for {}: {}", payload.pos(), error))
                    .ifPresent(anchor::setConfig);
        });
    }

    /** The key itself is written by the door menu when it closes; this saves the other settings. */
    private static void saveDoorSettings(ServerPlayer player, SaveDoorSettingsPayload payload) {
        withAnchor(player, payload.pos(), anchor -> {
            // Only a door config takes these settings; any other config type at that anchor leaves
            // the payload unused.
            if (anchor.getConfig() instanceof DoorConfig door) {
                door.setConsumeKey(payload.consumeKey());
                // An absent corner becomes null, clearing what was set before.
                door.setCorner1(payload.corner1().orElse(null));
                door.setCorner2(payload.corner2().orElse(null));
                // setChanged marks the block entity dirty so the changed config is saved with its
                // chunk.
                anchor.setChanged();
            }
        });
    }

    /** Stores the chances (the stacks are written by the loot menu when it closes) and refreshes the rewards. */
    private static void saveLootChances(ServerPlayer player, SaveLootChancesPayload payload) {
        withAnchor(player, payload.pos(), anchor -> {
            if (anchor.getConfig() instanceof LootConfig loot) {
                // Copies only as many chances as both sides have: with three chances sent, slots 0
                // to 2 change and the rest keep their values, and entries beyond SLOTS are
                // dropped.
                for (int i = 0; i < Math.min(LootConfig.SLOTS, payload.chances().size()); i++) {
                    loot.setChance(i, payload.chances().get(i));
                }
                anchor.setChanged();
                // Runs after the chances are stored, so the reward cache for this anchor's
                // position is rebuilt from the new values.
                RewardCacheSavedData.updateFromLootAnchor(player.serverLevel(), payload.pos(), loot);
            }
        });
    }
}
