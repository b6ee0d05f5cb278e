package com.lorverel.core.menu;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.DungeonDifficulty;
import com.lorverel.api.dungeon.DungeonStatus;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.registry.CodecUtils;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.core.content.requirement.CooldownRequirement;
import com.lorverel.core.data.CardImageStore;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.data.PlayerProgressSavedData;
import com.lorverel.core.data.RewardCacheSavedData;
import com.lorverel.core.instance.InstanceManager;
import com.lorverel.core.network.CardImagePayload;
import com.lorverel.core.network.MenuEntryData;
import com.lorverel.core.network.OpenDungeonEditPayload;
import com.lorverel.core.network.OpenDungeonMenuPayload;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Server side of the dungeon menu and the card editor: builds the menu entries for a player, opens the
 * editor, applies its saved settings, serves card images, and enters / leaves dungeons from the menu.
 */
public final class MenuService {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Sends the dungeon menu: published dungeons, plus drafts for operators (permission level 2). */
    public static void openMenu(ServerPlayer player) {
        boolean admin = player.hasPermissions(2);
        List<MenuEntryData> entries = new ArrayList<>();
        for (DungeonDefinition dungeon : DungeonSavedData.get(player.server).all()) {
            boolean draft = dungeon.getStatus() != DungeonStatus.PUBLISHED;
            if (!draft || admin) {
                entries.add(entry(player, dungeon, draft));
            }
        }
        // A pending start counts as inside, so the menu offers to leave (cancel) it.
        PacketDistributor.sendToPlayer(player, new OpenDungeonMenuPayload(entries, admin,
                InstanceManager.isBusy(player.getUUID())));
    }

    private static MenuEntryData entry(ServerPlayer player, DungeonDefinition dungeon, boolean draft) {
        List<MenuEntryData.RequirementLine> lines = new ArrayList<>();
        for (IEntryRequirement requirement : dungeon.getRequirements()) {
            lines.add(new MenuEntryData.RequirementLine(requirement.getDescription(),
                    requirement.check(player, dungeon)));
        }
        Component deny = denyReason(player, dungeon);
        return new MenuEntryData(dungeon.getId(), dungeon.getName(), dungeon.getDescription(),
                dungeon.getRecommendedLevel(), dungeon.getEstimatedTime(), dungeon.getDifficulty(),
                dungeon.getIcon(), dungeon.getImageId(), CardImageStore.hashFor(player.server, dungeon.getId()),
                draft, lines, deny == null, deny == null ? Component.empty() : deny,
                dungeon.getCooldownSeconds(), cooldownLeft(player, dungeon), dungeon.getTimeLimitSeconds(),
                RewardCacheSavedData.get(player.server).collect(dungeon.getId()));
    }

    /** Why the player may not enter, or null when they may. */
    @Nullable
    private static Component denyReason(ServerPlayer player, DungeonDefinition dungeon) {
        if (dungeon.getStatus() != DungeonStatus.PUBLISHED && !player.hasPermissions(2)) {
            return Component.translatable("lorverel.menu.deny.draft");
        }
        for (IEntryRequirement requirement : dungeon.getRequirements()) {
            if (!requirement.check(player, dungeon)) {
                return Component.translatable("lorverel.menu.deny.requirement", requirement.getDescription());
            }
        }
        long cooldown = cooldownLeft(player, dungeon);
        if (cooldown > 0) {
            return Component.translatable("lorverel.menu.deny.cooldown", formatDuration(cooldown));
        }
        return null;
    }

    /**
     * Seconds left of the longest cooldown on the dungeon: its own, or a cooldown requirement's. Both
     * count from the player's last completion, so the longest one ends last.
     */
    private static long cooldownLeft(ServerPlayer player, DungeonDefinition dungeon) {
        int seconds = dungeon.getCooldownSeconds();
        for (IEntryRequirement requirement : dungeon.getRequirements()) {
            if (requirement instanceof CooldownRequirement cooldown) {
                seconds = Math.max(seconds, cooldown.seconds());
            }
        }
        return PlayerProgressSavedData.get(player.server).cooldownRemaining(player.getUUID(), dungeon.getId(), seconds);
    }

    /** Enters a dungeon from the menu; a refusal is sent to the player as a message. */
    public static void enter(ServerPlayer player, String dungeonId) {
        Optional<DungeonDefinition> found = DungeonSavedData.get(player.server).byId(dungeonId);
        if (found.isEmpty()) {
            player.sendSystemMessage(Component.translatable("command.lorverel.not_found", dungeonId));
            return;
        }
        DungeonDefinition dungeon = found.get();
        Component deny = denyReason(player, dungeon);
        if (deny != null) {
            player.sendSystemMessage(deny);
            return;
        }
        // Requirements act (e.g. take consumed items) only once the start went through.
        if (InstanceManager.start(player, dungeon)) {
            for (IEntryRequirement requirement : dungeon.getRequirements()) {
                requirement.onEnter(player, dungeon);
            }
        }
    }

    /** Cancels a start that has not landed yet; otherwise leaves the instance and goes back. */
    public static void leave(ServerPlayer player) {
        if (InstanceManager.cancelPending(player)) {
            player.sendSystemMessage(Component.translatable("lorverel.instance.cancelled"));
        } else if (InstanceManager.byPlayer(player) == null) {
            player.sendSystemMessage(Component.translatable("lorverel.instance.not_inside"));
        } else {
            InstanceManager.leave(player, true);
        }
    }

    /** Opens the card editor for {@code dungeon}; {@code fromMenu} makes it reopen the menu when closed. */
    public static void openEditor(ServerPlayer player, DungeonDefinition dungeon, boolean fromMenu) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, player.registryAccess());
        DungeonDefinition.CODEC.encodeStart(ops, dungeon)
                .resultOrPartial(error -> LOGGER.error(
                        "[LorveRel] Failed to encode dungeon '{}' for the editor: {}", dungeon.getId(), error))
                .ifPresent(tag -> PacketDistributor.sendToPlayer(player,
                        new OpenDungeonEditPayload((CompoundTag) tag, fromMenu)));
    }

    /**
     * Applies the card editor's settings tag to the dungeon and saves it. Operators only; a blank
     * name keeps the old one, and requirements or objectives that fail to decode are skipped.
     */
    public static void saveSettings(ServerPlayer player, String dungeonId, CompoundTag data) {
        if (!player.hasPermissions(2)) {
            return;
        }
        DungeonSavedData saved = DungeonSavedData.get(player.server);
        Optional<DungeonDefinition> found = saved.byId(dungeonId);
        if (found.isEmpty()) {
            player.displayClientMessage(Component.translatable("command.lorverel.not_found", dungeonId), true);
            return;
        }
        DungeonDefinition dungeon = found.get();
        if (!data.getString("name").isBlank()) {
            dungeon.setName(data.getString("name").trim());
        }
        dungeon.setDescription(data.getString("description"));
        dungeon.setRecommendedLevel(data.getString("recommended_level"));
        dungeon.setEstimatedTime(data.getString("estimated_time"));
        for (DungeonDifficulty difficulty : DungeonDifficulty.values()) {
            if (difficulty.getSerializedName().equals(data.getString("difficulty"))) {
                dungeon.setDifficulty(difficulty);
            }
        }
        dungeon.setTimeLimitSeconds(data.getInt("time_limit_seconds"));
        dungeon.setCooldownSeconds(data.getInt("cooldown_seconds"));
        dungeon.setStatus(data.getBoolean("published") ? DungeonStatus.PUBLISHED : DungeonStatus.DRAFT);
        // An empty hand clears the icon back to the default one.
        if (data.getBoolean("icon_from_hand")) {
            dungeon.setIcon(player.getMainHandItem().copyWithCount(1));
        }
        String image = data.getString("image_id");
        dungeon.setImageId(image.isEmpty() ? Optional.empty() : Optional.ofNullable(ResourceLocation.tryParse(image)));
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, player.registryAccess());
        List<IEntryRequirement> requirements = CodecUtils.lenientList(LorveRelAPI.ENTRY_REQUIREMENT_CODEC,
                "entry requirement").parse(ops, data.getList("requirements", Tag.TAG_COMPOUND)).getOrThrow();
        dungeon.getRequirements().clear();
        dungeon.getRequirements().addAll(requirements);
        List<IObjective> objectives = CodecUtils.lenientList(LorveRelAPI.OBJECTIVE_CODEC, "objective")
                .parse(ops, data.getList("objectives", Tag.TAG_COMPOUND)).getOrThrow();
        dungeon.getObjectives().clear();
        dungeon.getObjectives().addAll(objectives);
        saved.setDirty();
        player.displayClientMessage(Component.translatable("lorverel.edit.saved", dungeon.getName()), true);
    }

    /** Sends a dungeon's card image with its hash; no stored image goes out as empty bytes and hash 0. */
    public static void sendCardImage(ServerPlayer player, String dungeonId) {
        byte[] png = CardImageStore.load(player.server, dungeonId);
        PacketDistributor.sendToPlayer(player, png == null
                ? new CardImagePayload(dungeonId, 0, new byte[0])
                : new CardImagePayload(dungeonId, CardImageStore.hashFor(player.server, dungeonId), png));
    }

    /** Short duration text such as {@code 45s}, {@code 5m 30s}, {@code 2h 5m} or {@code 3d 4h}. */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        long days = s / 86_400;
        long hours = s % 86_400 / 3_600;
        long minutes = s % 3_600 / 60;
        long rest = s % 60;
        if (days > 0) {
            return hours > 0 ? days + "d " + hours + "h" : days + "d";
        }
        if (hours > 0) {
            return minutes > 0 ? hours + "h " + minutes + "m" : hours + "h";
        }
        if (minutes > 0) {
            return rest > 0 ? minutes + "m " + rest + "s" : minutes + "m";
        }
        return rest + "s";
    }

    private MenuService() {
    }
}
