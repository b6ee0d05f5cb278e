/*
 * Turns each payload from the server into a client action: opening one of the dungeon or anchor
 * screens, or handing a card image to CardImageCache. Payloads that carry NBT are decoded with ops
 * built from the client level's registry access. Those handlers do nothing when no level is
 * loaded, and log a decode failure instead of opening a screen. The anchor config screen is not
 * fixed: it is looked up by the config's type id among the factories registered through
 * LorveRelClientAPI, which LorveRelClient.init fills for the core types.
 */
package com.lorverel.core.client;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.client.LorveRelClientAPI;
import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.core.client.screen.AnchorTypeSelectScreen;
import com.lorverel.core.client.screen.DungeonCardEditScreen;
import com.lorverel.core.client.screen.DungeonMenuScreen;
import com.lorverel.core.network.CardImagePayload;
import com.lorverel.core.network.OpenAnchorConfigPayload;
import com.lorverel.core.network.OpenAnchorTypeSelectPayload;
import com.lorverel.core.network.OpenDungeonEditPayload;
import com.lorverel.core.network.OpenDungeonMenuPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

import org.slf4j.Logger;

/** Client-side handlers for payloads sent by the server. */
public final class ClientPayloadHandlers {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ClientPayloadHandlers() {}

    public static void handleOpenTypeSelect(OpenAnchorTypeSelectPayload payload) {
        // The position tells the selection screen which anchor the chosen type is for.
        Minecraft.getInstance().setScreen(new AnchorTypeSelectScreen(payload.pos()));
    }

    public static void handleOpenConfig(OpenAnchorConfigPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // A level is required because the registry access used for decoding comes from it.
        if (minecraft.level == null) {
            return;
        }
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, minecraft.level.registryAccess());
        // Two cases leave the current screen untouched and only log: NBT the codec cannot read,
        // and a type id with no registered screen factory.
        LorveRelAPI.ANCHOR_CONFIG_CODEC.parse(ops, payload.config())
                .resultOrPartial(error -> LOGGER.warn(
                        "[LorveRel] Received unreadable anchor config: {}", error))
                .ifPresent(config -> LorveRelClientAPI.anchorScreen(config.type().id())
                        .ifPresentOrElse(
                                factory -> minecraft.setScreen(factory.create(payload.pos(), config)),
                                () -> LOGGER.warn(
                                        "[LorveRel] No settings screen registered for anchor type {}",
                                        config.type().id())));
    }

    public static void handleOpenMenu(OpenDungeonMenuPayload payload) {
        // The entry list and the admin and inside-instance flags from the server go straight to
        // the screen.
        Minecraft.getInstance().setScreen(
                new DungeonMenuScreen(payload.entries(), payload.admin(), payload.insideInstance()));
    }

    public static void handleCardImage(CardImagePayload payload) {
        // An empty PNG or a zero hash makes the cache drop this dungeon's texture instead of
        // decoding anything.
        CardImageCache.accept(payload.dungeonId(), payload.hash(), payload.png());
    }

    public static void handleOpenEdit(OpenDungeonEditPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, minecraft.level.registryAccess());
        // fromMenu is handed to the edit screen along with the decoded definition.
        DungeonDefinition.CODEC.parse(ops, payload.definition())
                .resultOrPartial(error -> LOGGER.warn(
                        "[LorveRel] Received unreadable dungeon definition: {}", error))
                .ifPresent(definition -> minecraft.setScreen(
                        new DungeonCardEditScreen(definition, payload.fromMenu())));
    }
}
