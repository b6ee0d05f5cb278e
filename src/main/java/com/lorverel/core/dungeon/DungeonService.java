package com.lorverel.core.dungeon;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.PlotBounds;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.plot.PlotManager;
import com.lorverel.core.registration.ModAttachments;
import com.lorverel.core.world.ModDimensions;
import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Creating dungeons on fresh Workshop plots, and moving players to a plot and back. The return point
 * is a player attachment ({@link ModAttachments#RETURN_POINT}), so it survives logout and restart.
 */
public final class DungeonService {

    private static final Logger LOGGER = LogUtils.getLogger();

    private DungeonService() {
    }

    /**
     * Creates a draft dungeon on the next free plot, authored by {@code player}, and builds the plot's
     * platform in the Workshop.
     *
     * @return the new dungeon, or {@code null} when the server has no Workshop
     */
    @Nullable
    public static DungeonDefinition create(ServerPlayer player, String name) {
        ServerLevel workshop = ModDimensions.workshop(player.server);
        if (workshop == null) {
            return null;
        }
        DungeonSavedData data = DungeonSavedData.get(player.server);
        PlotBounds plot = PlotManager.boundsFor(data.takeNextPlotIndex());
        DungeonDefinition dungeon = DungeonDefinition.create(uniqueId(data, name), name,
                player.getName().getString(), plot);
        data.put(dungeon);
        buildPlatform(workshop, plot);
        LOGGER.info("[LorveRel] {} created dungeon '{}' on plot {}", player.getName().getString(),
                dungeon.getId(), plot.index());
        return dungeon;
    }

    /**
     * Puts the player on the dungeon's plot platform, remembering where they came from.
     *
     * @return {@code false} when the server has no Workshop
     */
    public static boolean teleportToPlot(ServerPlayer player, DungeonDefinition dungeon) {
        ServerLevel workshop = ModDimensions.workshop(player.server);
        if (workshop == null) {
            return false;
        }
        rememberReturnPoint(player);
        BlockPos entry = PlotManager.entryPos(dungeon.getPlot());
        player.teleportTo(workshop, entry.getX() + 0.5, entry.getY(), entry.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        return true;
    }

    /**
     * Sends the player back to the remembered point and forgets it.
     *
     * @return {@code false} when no point is remembered, or its dimension no longer exists (the point
     *         is dropped then)
     */
    public static boolean teleportBack(ServerPlayer player) {
        if (!player.hasData(ModAttachments.RETURN_POINT.get())) {
            return false;
        }
        // Removed before teleporting: the teleport's dimension-change event may lead back here.
        ReturnPoint point = player.removeData(ModAttachments.RETURN_POINT.get());
        ServerLevel level = player.server.getLevel(point.dimension());
        if (level == null) {
            LOGGER.warn("[LorveRel] Return point of {} is in missing dimension {}",
                    player.getName().getString(), point.dimension().location());
            return false;
        }
        player.teleportTo(level, point.pos().x, point.pos().y, point.pos().z, point.yRot(), point.xRot());
        return true;
    }

    /**
     * Records the player's position unless they are already in the Workshop or the Arena with a point
     * remembered: hopping between plots, or entering a run from the Workshop, keeps the first point
     * outside, so going back always leaves the mod's dimensions.
     */
    public static void rememberReturnPoint(ServerPlayer player) {
        ResourceKey<Level> here = player.level().dimension();
        if ((ModDimensions.WORKSHOP.equals(here) || ModDimensions.ARENA.equals(here))
                && player.hasData(ModAttachments.RETURN_POINT.get())) {
            return;
        }
        player.setData(ModAttachments.RETURN_POINT.get(),
                new ReturnPoint(here, player.position(), player.getYRot(), player.getXRot()));
    }

    /** Lays the platform floor of a plot, so players teleported there do not fall into the void. */
    private static void buildPlatform(ServerLevel workshop, PlotBounds plot) {
        BoundingBox platform = PlotManager.platformBounds(plot);
        for (BlockPos pos : BlockPos.betweenClosed(platform.minX(), platform.minY(), platform.minZ(),
                platform.maxX(), platform.maxY(), platform.maxZ())) {
            workshop.setBlock(pos, Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * A lower-case id made from the name that is free in {@code data}: "Old Crypt!" gives "old_crypt",
     * and "old_crypt_2" when that is taken. The id is a single unquoted command word.
     */
    private static String uniqueId(DungeonSavedData data, String name) {
        String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (base.isEmpty()) {
            base = "dungeon";
        }
        String id = base;
        for (int n = 2; data.byId(id).isPresent(); n++) {
            id = base + "_" + n;
        }
        return id;
    }
}
