// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private int permissionLevel;
    private int containerCounter;

    /** Stand-in constructor: the player is created in {@code level} with a fixed profile. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }

    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public int getPermissionLevel() { return permissionLevel; }
    /** Stand-in for the server's operator list (op 4 / deop 0). */
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), position(), this, permissionLevel, getScoreboardName());
    }

    /** Moves the player; a change of dimension posts PlayerChangedDimensionEvent. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        changeLevel(level);
        moveTo(x, y, z, yRot, xRot);
        if (from != level) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
    }

    private void changeLevel(ServerLevel level) {
        if (level == level()) return;
        serverLevel().removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(level);
        level.addDuringTeleport(this);
    }

    /** Stand-in for the respawn screen: back at world spawn in the overworld, healed; posts PlayerRespawnEvent. */
    public void respawn() {
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        changeLevel(overworld);
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0F, 0F);
        revive();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    /**
     * Creates the server menu, builds the client menu from its type and the extra data, syncs it and opens
     * the client screen.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(buf);
        menu.remote = menu.getType().create(menu.containerId, getInventory(), buf);
        containerMenu = menu;
        menu.broadcastChanges();
        // The client screen is opened by a direct call, where Minecraft sends an open-screen
        // packet to the client instead.
        MenuScreens.open(menu.remote, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        // No close packet is sent here, whereas Minecraft sends one to the client before putting
        // the inventory menu back.
        if (containerMenu == inventoryMenu) return;
        AbstractContainerMenu menu = containerMenu;
        containerMenu = inventoryMenu;
        menu.removed(this);
    }

    /** Closes a menu that is no longer valid (its screen follows on the next client tick) and syncs the open one. */
    @Override
    public void tick() {
        super.tick();
        if (!containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Dimension", level().dimension().location().toString());
        tag.putInt("PermissionLevel", permissionLevel);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        permissionLevel = tag.getInt("PermissionLevel");
        ResourceLocation dimension = ResourceLocation.tryParse(tag.getString("Dimension"));
        ServerLevel level = dimension == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        if (level != null) setLevel(level);
    }
}
