/*
 * Applies admin menu actions sent from clients to the saved dungeon data, after a
 * permission-level-2 check that both public entry points repeat. handle routes each action to a
 * private helper, and edit and plot teleport first go through withDungeon, which resolves the id
 * and reports an unknown one. Results reach the player as translated action-bar or chat messages.
 * Delete and toggle-publish reopen the menu so the list shows the change. Card image uploads come
 * in separately through setCardImage, which checks that the dungeon exists before storing.
 */
package com.lorverel.core.menu;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.DungeonStatus;
import com.lorverel.core.data.CardImageStore;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.dungeon.DungeonService;
import com.lorverel.core.network.AdminActionPayload;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side handler for admin actions — create / edit / delete / toggle-publish / teleport. Every
 * action requires permission level 2.
 */
public final class AdminService {

    /** Applies one action for the admin {@code player}. */
    public static void handle(ServerPlayer player, AdminActionPayload payload) {
        // Players below level 2 get no message; the payload is simply dropped.
        if (!player.hasPermissions(2)) {
            return; // unauthorized — ignore
        }
        switch (payload.action()) {
            case CREATE -> create(player, payload.name());
            case EDIT -> withDungeon(player, payload.dungeonId(),
                    dungeon -> MenuService.openEditor(player, dungeon, true));
            case DELETE -> delete(player, payload.dungeonId());
            case TOGGLE_PUBLISH -> togglePublish(player, payload.dungeonId());
            case TELEPORT_PLOT -> withDungeon(player, payload.dungeonId(), dungeon -> teleportToPlot(player, dungeon));
            case TELEPORT_BACK -> teleportBack(player);
            // Any other action value has no effect.
            default -> {
            }
        }
    }

    // -------------------------------------------------------------------------
    // Card image
    // -------------------------------------------------------------------------

    /**
     * Stores an uploaded card image for an existing dungeon. An empty payload removes the stored image.
     */
    public static void setCardImage(ServerPlayer player, String dungeonId, byte[] png) {
        if (!player.hasPermissions(2)) {
            return;
        }
        // An unknown id is dropped silently, so no image is ever stored for a dungeon that does
        // not exist.
        if (DungeonSavedData.get(player.server).byId(dungeonId).isEmpty()) {
            return;
        }
        // A false return from the store ends here with a failure message, and the image is not
        // sent back to the player.
        if (!CardImageStore.store(player.server, dungeonId, png)) {
            player.displayClientMessage(Component.translatable("lorverel.image.upload_failed"), true);
            return;
        }
        // A zero-length array reports cleared rather than uploaded; in both cases the current
        // image is then pushed to the player.
        player.displayClientMessage(Component.translatable(
                png.length == 0 ? "lorverel.image.cleared" : "lorverel.image.uploaded"), true);
        MenuService.sendCardImage(player, dungeonId);
    }

    // -------------------------------------------------------------------------
    // Actions
    // -------------------------------------------------------------------------

    private static void create(ServerPlayer player, String rawName) {
        // Trimming first means a name of only spaces, such as "   ", counts as empty and is
        // refused.
        String name = rawName.trim();
        if (name.isEmpty()) {
            player.displayClientMessage(Component.translatable("lorverel.admin.need_name"), true);
            return;
        }
        DungeonDefinition created = DungeonService.create(player, name);
        // A null result from DungeonService.create is reported to the player as having no
        // workshop.
        if (created == null) {
            player.displayClientMessage(Component.translatable("command.lorverel.no_workshop"), true);
            return;
        }
        // The confirmation goes to chat (false) rather than the action bar, and carries both the
        // name and the new id.
        player.displayClientMessage(Component.translatable("command.lorverel.created",
                created.getName(), created.getId()), false);
    }

    private static void delete(ServerPlayer player, String id) {
        Optional<DungeonDefinition> removed = DungeonSavedData.get(player.server).remove(id);
        // The card image is deleted only when a dungeon was actually removed, using the removed
        // definition's id.
        removed.ifPresent(dungeon -> CardImageStore.delete(player.server, dungeon.getId()));
        if (removed.isEmpty()) {
            player.displayClientMessage(Component.translatable("command.lorverel.not_found", id), true);
        } else {
            player.displayClientMessage(Component.translatable(
                    "command.lorverel.deleted", removed.get().getName()), true);
        }
        // The menu is reopened whether or not the id was found.
        MenuService.openMenu(player); // refresh the list
    }

    private static void togglePublish(ServerPlayer player, String id) {
        DungeonSavedData data = DungeonSavedData.get(player.server);
        data.byId(id).ifPresent(dungeon -> {
            // Any status other than PUBLISHED, not only DRAFT, flips to PUBLISHED, and a published
            // dungeon goes back to DRAFT.
            boolean published = dungeon.getStatus() != DungeonStatus.PUBLISHED;
            dungeon.setStatus(published ? DungeonStatus.PUBLISHED : DungeonStatus.DRAFT);
            // Marking the data dirty is what gets the changed status saved with the level.
            data.setDirty();
            player.displayClientMessage(Component.translatable(published
                    ? "lorverel.admin.published" : "lorverel.admin.unpublished", dungeon.getName()), true);
        });
        MenuService.openMenu(player); // refresh the list
    }

    private static void teleportToPlot(ServerPlayer player, DungeonDefinition dungeon) {
        // A false return is reported as having no workshop, the same message that create uses.
        if (!DungeonService.teleportToPlot(player, dungeon)) {
            player.displayClientMessage(Component.translatable("command.lorverel.no_workshop"), true);
            return;
        }
        player.displayClientMessage(Component.translatable("command.lorverel.tp", dungeon.getName()), true);
    }

    private static void teleportBack(ServerPlayer player) {
        // The boolean from teleportBack picks between the done and none messages.
        player.displayClientMessage(Component.translatable(DungeonService.teleportBack(player)
                ? "command.lorverel.back.done" : "command.lorverel.back.none"), true);
    }

    /** Looks up the dungeon by id, then runs {@code then}; reports an unknown id otherwise. */
    private static void withDungeon(ServerPlayer player, String id, Consumer<DungeonDefinition> then) {
        DungeonSavedData.get(player.server).byId(id).ifPresentOrElse(then, () ->
                player.displayClientMessage(Component.translatable("command.lorverel.not_found", id), true));
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private AdminService() {
    }
}
