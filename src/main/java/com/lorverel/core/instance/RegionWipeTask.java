package com.lorverel.core.instance;

import com.lorverel.core.plot.ChunkExistence;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Iterative teardown of an arena: setting every non-air block of the chunks covering a bounding box to
 * air, a few chunks per server tick. It walks only <em>real</em> chunks ({@link ChunkExistence#realChunksIn}).
 * Block entities are removed by the {@code setBlock} calls.
 *
 * <p>{@link #tick()} returns {@code true} once every chunk has been processed.
 */
public class RegionWipeTask {

    /** Chunks to process per server tick. */
    private static final int CHUNKS_PER_TICK = 2;

    private final ServerLevel level;
    /** The region to clear. */
    private final BoundingBox bounds;
    /** The arena slot this wipe belongs to. */
    private final int slotIndex;
    /** The instance tied to this wipe, or {@code null}. */
    @Nullable
    private final DungeonInstance instance;

    private final List<ChunkPos> chunks = new ArrayList<>();
    private int nextChunk;

    /** Whether the entities in the box have already been discarded. */
    private boolean entitiesCleared;

    /**
     * @param slotIndex the arena slot this wipe belongs to
     * @param instance  the instance tied to this wipe, or {@code null}
     */
    public RegionWipeTask(ServerLevel level, BoundingBox bounds, int slotIndex, @Nullable DungeonInstance instance) {
        this.level = level;
        this.bounds = bounds;
        this.slotIndex = slotIndex;
        this.instance = instance;
        // Only chunks that really exist; everything else in the box is already clear.
        this.chunks.addAll(ChunkExistence.realChunksIn(level, bounds));
    }

    /** The arena slot this wipe belongs to. */
    public int slotIndex() {
        return slotIndex;
    }

    /** The instance tied to this wipe, or {@code null}. */
    @Nullable
    public DungeonInstance instance() {
        return instance;
    }

    /**
     * Processes a few chunks. On the first call it first discards the non-player entities in the box.
     * Returns {@code true} once complete.
     */
    public boolean tick() {
        // Entities are discarded once, on the first tick, even when there are no chunks to wipe.
        // Entities that enter the box later are not removed.
        if (!entitiesCleared) {
            clearEntities();
            entitiesCleared = true;
        }
        for (int i = 0; i < CHUNKS_PER_TICK && nextChunk < chunks.size(); i++) {
            // nextChunk advances before wipeChunk runs, so a chunk that throws is not retried.
            wipeChunk(chunks.get(nextChunk++));
        }
        return nextChunk >= chunks.size();
    }

    /** Removes every non-player entity inside the (inclusive) bounds. */
    private void clearEntities() {
        // AABB upper bound is exclusive, so extend one block to cover the whole inclusive region.
        AABB box = new AABB(bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1);
        // Players are never discarded. A null excluded entity means no entity is skipped on that
        // ground.
        List<Entity> entities = level.getEntities((Entity) null, box, entity -> !(entity instanceof Player));
        for (Entity entity : entities) {
            entity.discard();
        }
    }

    /** Sets every non-air block of one chunk to air. */
    private void wipeChunk(ChunkPos chunkPos) {
        LevelChunk chunk = level.getChunk(chunkPos.x, chunkPos.z);
        LevelChunkSection[] sections = chunk.getSections();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Unlike the copy, no position is checked against bounds. Every non-air block of each
        // covered chunk is cleared, including parts of the chunk outside the box.
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            // Missing or all-air sections have nothing to clear.
            if (section == null || section.hasOnlyAir()) {
                continue;
            }
            int sectionMinY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(sectionIndex));
            for (int lx = 0; lx < 16; lx++) {
                int worldX = chunkPos.getMinBlockX() + lx;
                for (int lz = 0; lz < 16; lz++) {
                    int worldZ = chunkPos.getMinBlockZ() + lz;
                    for (int ly = 0; ly < 16; ly++) {
                        if (section.getBlockState(lx, ly, lz).isAir()) {
                            continue;
                        }
                        pos.set(worldX, sectionMinY + ly, worldZ);
                        // Send to clients, skip neighbour shape updates.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(),
                                Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                    }
                }
            }
        }
    }
}
