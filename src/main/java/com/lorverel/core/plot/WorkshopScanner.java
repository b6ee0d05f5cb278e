package com.lorverel.core.plot;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.PlotBounds;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.world.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Grows a dungeon's built bounds from the blocks actually present in its Workshop plot. This catches
 * what the placement event never reports (commands, pistons, fluids, editing tools). Bounds only grow;
 * a removed block never shrinks them.
 */
public final class WorkshopScanner {

    private WorkshopScanner() {
    }

    /**
     * Scans the loaded chunks of the dungeon's plot (unloaded ones are not read) and grows its built
     * bounds to every non-air block found. Marks the dungeon data dirty when they grew.
     */
    public static void scanLoadedPlot(ServerLevel workshop, DungeonDefinition definition) {
        PlotBounds plot = definition.getPlot();
        boolean grown = false;
        for (int cx = SectionPos.blockToSectionCoord(plot.min().getX()); cx <= SectionPos.blockToSectionCoord(plot.max().getX()); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(plot.min().getZ()); cz <= SectionPos.blockToSectionCoord(plot.max().getZ()); cz++) {
                // getChunkNow never loads or generates; null means not loaded.
                LevelChunk chunk = workshop.getChunkSource().getChunkNow(cx, cz);
                if (chunk != null) {
                    grown |= grow(definition, scanChunk(chunk, plot));
                }
            }
        }
        if (grown) {
            DungeonSavedData.get(workshop.getServer()).setDirty();
        }
    }

    /**
     * A Workshop chunk about to unload is scanned for every plot it overlaps, while its blocks are
     * still at hand.
     */
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !ModDimensions.WORKSHOP.equals(level.dimension())) {
            return;
        }
        ChunkAccess chunk = event.getChunk();
        ChunkPos pos = chunk.getPos();
        DungeonSavedData data = DungeonSavedData.get(level.getServer());
        boolean grown = false;
        for (DungeonDefinition definition : data.all()) {
            PlotBounds plot = definition.getPlot();
            // Plots are chunk-aligned, so normally one plot at most overlaps a chunk.
            if (pos.getMaxBlockX() < plot.min().getX() || pos.getMinBlockX() > plot.max().getX()
                    || pos.getMaxBlockZ() < plot.min().getZ() || pos.getMinBlockZ() > plot.max().getZ()) {
                continue;
            }
            grown |= grow(definition, scanChunk(chunk, plot));
        }
        if (grown) {
            data.setDirty();
        }
    }

    /** Widens the built bounds to {@code found}; false when nothing was found or it was inside already. */
    private static boolean grow(DungeonDefinition definition, @Nullable BoundingBox found) {
        if (found == null) {
            return false;
        }
        BoundingBox before = definition.getBuiltBounds().orElse(null);
        // Encapsulating both corners covers the whole box.
        definition.encapsulateBuilt(new BlockPos(found.minX(), found.minY(), found.minZ()));
        definition.encapsulateBuilt(new BlockPos(found.maxX(), found.maxY(), found.maxZ()));
        return !definition.getBuiltBounds().get().equals(before);
    }

    /** The box around the chunk's non-air blocks that lie inside the plot, or null when there are none. */
    @Nullable
    private static BoundingBox scanChunk(ChunkAccess chunk, PlotBounds plot) {
        LevelChunkSection[] sections = chunk.getSections();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            if (section == null || section.hasOnlyAir()) {
                continue;
            }
            int sectionMinY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(sectionIndex));
            for (int lx = 0; lx < 16; lx++) {
                int x = baseX + lx;
                // Edge chunks may reach past the plot; whole columns outside it are skipped.
                if (x < plot.min().getX() || x > plot.max().getX()) {
                    continue;
                }
                for (int lz = 0; lz < 16; lz++) {
                    int z = baseZ + lz;
                    if (z < plot.min().getZ() || z > plot.max().getZ()) {
                        continue;
                    }
                    for (int ly = 0; ly < 16; ly++) {
                        int y = sectionMinY + ly;
                        if (y < plot.min().getY() || y > plot.max().getY()
                                || section.getBlockState(lx, ly, lz).isAir()) {
                            continue;
                        }
                        minX = Math.min(minX, x); minY = Math.min(minY, y); minZ = Math.min(minZ, z);
                        maxX = Math.max(maxX, x); maxY = Math.max(maxY, y); maxZ = Math.max(maxZ, z);
                    }
                }
            }
        }
        return minX == Integer.MAX_VALUE ? null : new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
