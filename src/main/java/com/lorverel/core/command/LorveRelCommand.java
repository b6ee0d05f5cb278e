/*
 * Registers the /lorverel command tree and the /dungeons shortcut with the server's Brigadier
 * dispatcher, and handles each subcommand in its own method. Handlers that need a player check
 * getPlayer() first and fail for non-player sources such as the console. Id-based handlers look
 * the dungeon up in DungeonSavedData and report not_found when it is missing. The real work goes
 * to DungeonService, InstanceManager or MenuService. Each handler returns 1 on success and 0 on
 * failure, except list, which returns the dungeon count.
 */
package com.lorverel.core.command;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.dungeon.DungeonService;
import com.lorverel.core.instance.DungeonInstance;
import com.lorverel.core.instance.InstanceManager;
import com.lorverel.core.menu.MenuService;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The {@code /lorverel} command suite and the {@code /dungeons} menu
 * shortcut. Most subcommands require permission level 2.
 */
public final class LorveRelCommand {
    /**
     * Tab completion for id arguments queries the ids in the server's saved dungeon data each time
     * suggestions are requested, so it reflects creations and deletions.
     */
    private static final SuggestionProvider<CommandSourceStack> DUNGEON_IDS = (context, builder) ->
            SharedSuggestionProvider.suggest(
                    DungeonSavedData.get(context.getSource().getServer()).ids(), builder);

    /**
     * The back and leave subcommands and the /dungeons shortcut have no requires check, so any
     * source may run them; every other subcommand needs permission level 2.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("lorverel")
                .then(Commands.literal("create").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("name", StringArgumentType.string())
                                .executes(LorveRelCommand::create)))
                .then(Commands.literal("list").requires(src -> src.hasPermission(2))
                        .executes(LorveRelCommand::list))
                .then(Commands.literal("tp").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("id", StringArgumentType.string())
                                .suggests(DUNGEON_IDS)
                                .executes(LorveRelCommand::teleport)))
                .then(Commands.literal("delete").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("id", StringArgumentType.string())
                                .suggests(DUNGEON_IDS)
                                .executes(LorveRelCommand::delete)))
                // Available without permission.
                .then(Commands.literal("back")
                        .executes(LorveRelCommand::back))
                .then(Commands.literal("enter").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("id", StringArgumentType.string())
                                .suggests(DUNGEON_IDS)
                                .executes(LorveRelCommand::enter)))
                .then(Commands.literal("leave")
                        .executes(LorveRelCommand::leave))
                .then(Commands.literal("complete").requires(src -> src.hasPermission(2))
                        .executes(LorveRelCommand::complete))
                .then(Commands.literal("edit").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("id", StringArgumentType.string())
                                .suggests(DUNGEON_IDS)
                                .executes(LorveRelCommand::edit))));

        // Shortcut that opens the menu.
        event.getDispatcher().register(Commands.literal("dungeons")
                .executes(ctx -> {
                    // The menu opens only for a player source; any other source gets players_only
                    // and a result of 0.
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player == null) {
                        ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
                        return 0;
                    }
                    MenuService.openMenu(player);
                    return 1;
                }));
    }

    /**
     * Looks the dungeon up by the exact id string and opens the editor menu for it; unknown ids
     * fail with not_found.
     */
    private static int edit(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        String id = StringArgumentType.getString(ctx, "id");
        DungeonSavedData data = DungeonSavedData.get(player.server);
        Optional<DungeonDefinition> dungeon = data.byId(id);
        if (dungeon.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.not_found", id));
            return 0;
        }
        MenuService.openEditor(player, dungeon.get(), false);
        return 1;
    }

    private static int create(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        String name = StringArgumentType.getString(ctx, "name");
        // A null result from DungeonService.create is reported as no_workshop. The name argument
        // uses StringArgumentType.string(), so a name with spaces must be quoted.
        DungeonDefinition dungeon = DungeonService.create(player, name);
        if (dungeon == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.no_workshop"));
            return 0;
        }
        // The true flag lets the success message also be logged and shown to other operators.
        ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.created",
                dungeon.getName(), dungeon.getId()), true);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        DungeonSavedData data = DungeonSavedData.get(ctx.getSource().getServer());
        // An empty store still sends a message but returns 0, matching the count returned below.
        if (data.all().isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.list.empty"), false);
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.list.header",
                data.all().size()), false);
        for (DungeonDefinition dungeon : data.all()) {
            // Each entry shows the id, the name and a translated status whose key is built from
            // the status's serialized name.
            ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.list.entry",
                    dungeon.getId(), dungeon.getName(), Component.translatable(
                            "lorverel.status." + dungeon.getStatus().getSerializedName())), false);
        }
        // Returns the number of dungeons listed, so the command result doubles as a count.
        return data.all().size();
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        String id = StringArgumentType.getString(ctx, "id");
        DungeonSavedData data = DungeonSavedData.get(player.server);
        Optional<DungeonDefinition> dungeon = data.byId(id);
        if (dungeon.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.not_found", id));
            return 0;
        }
        // A false result from teleportToPlot is reported with the same no_workshop message that
        // create uses.
        if (!DungeonService.teleportToPlot(player, dungeon.get())) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.no_workshop"));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.tp",
                dungeon.get().getName()), false);
        return 1;
    }

    private static int delete(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        // remove both deletes the entry and returns the removed definition for the message. This
        // handler needs no player, so it also works from the console.
        Optional<DungeonDefinition> removed = DungeonSavedData.get(ctx.getSource().getServer()).remove(id);
        if (removed.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.not_found", id));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.deleted",
                removed.get().getName()), true);
        return 1;
    }

    private static int enter(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        String id = StringArgumentType.getString(ctx, "id");
        DungeonSavedData data = DungeonSavedData.get(player.server);
        Optional<DungeonDefinition> dungeon = data.byId(id);
        if (dungeon.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.not_found", id));
            return 0;
        }
        // Messaging for success or failure is left to InstanceManager.start; this handler only
        // maps its boolean to 1 or 0.
        return InstanceManager.start(player, dungeon.get()) ? 1 : 0;
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        // A player who is not in an instance gets not_inside, and leave is never called for them.
        if (InstanceManager.byPlayer(player) == null) {
            ctx.getSource().sendFailure(Component.translatable("lorverel.instance.not_inside"));
            return 0;
        }
        // No success message is sent here; the true argument is passed through to
        // InstanceManager.leave unchanged.
        InstanceManager.leave(player, true);
        return 1;
    }

    private static int complete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        // The whole instance the player belongs to is handed to complete, together with the
        // server, not just the calling player.
        DungeonInstance instance = InstanceManager.byPlayer(player);
        if (instance == null) {
            ctx.getSource().sendFailure(Component.translatable("lorverel.instance.not_inside"));
            return 0;
        }
        InstanceManager.complete(player.server, instance);
        return 1;
    }

    private static int back(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.players_only"));
            return 0;
        }
        // A false result from teleportBack is reported with the back.none message; on success a
        // confirmation is sent only to the caller.
        if (!DungeonService.teleportBack(player)) {
            ctx.getSource().sendFailure(Component.translatable("command.lorverel.back.none"));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.lorverel.back.done"), false);
        return 1;
    }

    /**
     * Private constructor, because the class holds only static members.
     */
    private LorveRelCommand() {
    }
}
