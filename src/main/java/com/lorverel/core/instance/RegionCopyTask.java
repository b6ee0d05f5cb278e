package com.lorverel.core.instance;

import com.lorverel.api.dungeon.PlotBounds;
import com.lorverel.core.block.AnchorBlockEntity;
import com.lorverel.core.plot.ChunkExistence;
import com.lorverel.core.registration.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Iterative copy of a plot region into an instance's arena, a few chunks per server tick. Only chunks
 * reported as real by {@link ChunkExistence#realChunksIn} are visited, and only non-air blocks inside the
 * region are written.
 *
 * <p>An anchor block is <em>not</em> cloned: its config is captured as an {@link InstanceAnchor} at the
 * copied position instead, while the block itself becomes air. Block entities are copied by loading the
 * source's saved tag into the target.
 */
public class RegionCopyTask {

    /** Chunks to process per server tick. */
    private static final int CHUNKS_PER_TICK = 2;

    private final ServerLevel source;
    private final ServerLevel target;
    /** The region of the plot to copy, in source-level coordinates. */
    private final BoundingBox region;
    /** Offset from a plot position to its position in the arena. */
    private final BlockPos offset;
    /** The instance being staged. {@link InstanceAnchor}s found while copying are collected here. */
    private final DungeonInstance instance;

    private final List<ChunkPos> chunks = new ArrayList<>();
    private int nextChunk;

    /**
     * @param instance  the staged instance: its {@code arenaBounds} give the offset and its {@code anchors}
     *                  receive the captured anchors
     */
    public RegionCopyTask(ServerLevel source, ServerLevel target, PlotBounds workshopBounds,
                          BoundingBox region, DungeonInstance instance) {
        this.source = source;
        this.target = target;
        this.region = region;
        this.instance = instance;
        // Offset is taken between the two bounds' minimums, not from the copied region, so a
        // sub-region keeps its place inside the arena. For example, workshop min (100,64,200) and
        // arena min (0,64,1000) give offset (-100,0,800), and plot block (105,70,210) lands at
        // (5,70,1010).
        this.offset = instance.arenaBounds().min().subtract(workshopBounds.min());
        // Only chunks that really exist within the copied region.
        this.chunks.addAll(ChunkExistence.realChunksIn(source, region));
    }

    /** The region translated into arena coordinates. */
    public BoundingBox arenaRegion() {
        return new BoundingBox(
                region.minX() + offset.getX(), region.minY() + offset.getY(), region.minZ() + offset.getZ(),
                region.maxX() + offset.getX(), region.maxY() + offset.getY(), region.maxZ() + offset.getZ());
    }

    /** The staged instance this copy is filling. */
    public DungeonInstance instance() {
        return instance;
    }

    /** Processes the next batch of chunks. @return {@code true} once the copy is complete. */
    public boolean tick() {
        // At most CHUNKS_PER_TICK chunks per call. nextChunk advances before copyChunk runs, so a
        // chunk whose copy throws is not retried on the next tick.
        for (int i = 0; i < CHUNKS_PER_TICK && nextChunk < chunks.size(); i++) {
            copyChunk(chunks.get(nextChunk++));
        }
        // With no real chunks in the region, the first tick already reports completion.
        return nextChunk >= chunks.size();
    }

    private void copyChunk(ChunkPos chunkPos) {
        LevelChunk chunk = source.getChunk(chunkPos.x, chunkPos.z);
        LevelChunkSection[] sections = chunk.getSections();
        BlockPos.MutableBlockPos sourcePos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos targetPos = new BlockPos.MutableBlockPos();
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            // Only non-air blocks are written, so a missing or all-air section has nothing to
            // copy.
            if (section == null || section.hasOnlyAir()) {
                continue;
            }
            int sectionMinY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(sectionIndex));
            for (int lx = 0; lx < 16; lx++) {
                int worldX = chunkPos.getMinBlockX() + lx;
                // Edge chunks reach past the region. Filtering X and Z per column skips a whole
                // 16-block column at once.
                if (worldX < region.minX() || worldX > region.maxX()) {
                    continue;
                }
                for (int lz = 0; lz < 16; lz++) {
                    int worldZ = chunkPos.getMinBlockZ() + lz;
                    if (worldZ < region.minZ() || worldZ > region.maxZ()) {
                        continue;
                    }
                    for (int ly = 0; ly < 16; ly++) {
                        BlockState state = section.getBlockState(lx, ly, lz);
                        // Air is never written, so whatever the target already holds at those
                        // positions stays.
                        if (state.isAir()) {
                            continue;
                        }
                        int worldY = sectionMinY + ly;
                        if (worldY < region.minY() || worldY > region.maxY()) {
                            continue;
                        }
                        sourcePos.set(worldX, worldY, worldZ);
                        targetPos.set(worldX + offset.getX(), worldY + offset.getY(), worldZ + offset.getZ());
                        // Anchors are checked before setBlock so the anchor block is never placed
                        // in the arena.
                        if (state.is(ModBlocks.ANCHOR.get())) {
                            collectAnchor(sourcePos, targetPos);
                        } else {
                            // UPDATE_CLIENTS only: changes go to clients without neighbour updates
                            // while the arena is half built.
                            target.setBlock(targetPos, state, Block.UPDATE_CLIENTS);
                            if (state.hasBlockEntity()) {
                                // setBlock has just placed the state, so the target's block entity
                                // exists before its data is loaded.
                                copyBlockEntity(sourcePos, targetPos);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Captures the anchor's config as a runtime {@link InstanceAnchor} at the copied position, if it has
     * one, then writes <em>air</em> there. The anchor block itself is never cloned.
     */
    private void collectAnchor(BlockPos sourcePos, BlockPos targetPos) {
        // An anchor without a block entity or config still becomes air but yields no
        // InstanceAnchor.
        if (source.getBlockEntity(sourcePos) instanceof AnchorBlockEntity anchor && anchor.getConfig() != null) {
            // targetPos is a reused mutable position, so it must be frozen before being kept.
            instance.anchors().add(new InstanceAnchor(targetPos.immutable(), anchor.getConfig()));
        }
        target.setBlock(targetPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Loads the source block entity's saved tag into the target's block entity. */
    private void copyBlockEntity(BlockPos sourcePos, BlockPos targetPos) {
        BlockEntity sourceEntity = source.getBlockEntity(sourcePos);
        if (sourceEntity == null) {
            return;
        }
        // The tag is written with the source level's registries and read with the target's.
        CompoundTag tag = sourceEntity.saveWithFullMetadata(source.registryAccess());
        BlockEntity targetEntity = target.getBlockEntity(targetPos);
        // Null when the placed state produced no block entity. The copy is then skipped silently.
        if (targetEntity != null) {
            targetEntity.loadWithComponents(tag, target.registryAccess());
            // Marks the target chunk as needing a save.
            targetEntity.setChanged();
        }
    }
}
