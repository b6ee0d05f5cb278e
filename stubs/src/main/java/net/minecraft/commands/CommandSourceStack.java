// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Feedback is printed: {@code [chat] ...} for a player, {@code [console] ...} for the console, {@code [error] ...} on failure. */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final int permissionLevel;

    /** Stand-in constructor (level, position and name are not read by the project). */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity,
                              int permissionLevel, String name) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    @Nullable public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { System.out.println("[error] " + message.getString()); }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else System.out.println("[console] " + message.getString());
    }
}
