package com.lorverel.core.plot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Which chunks of a region really exist. Region copies and wipes walk only these, because asking a
 * level for any other chunk would generate (and then save) it.
 */
public final class ChunkExistence {

    private ChunkExistence() {
    }

    /**
     * The chunks overlapping {@code box} that are loaded or saved in the level's region files, in X
     * then Z order. A box from x -1 to 16 covers chunk columns -1, 0 and 1.
     */
    public static List<ChunkPos> realChunksIn(ServerLevel level, BoundingBox box) {
        ServerChunkCache chunks = level.getChunkSource();
        List<ChunkPos> result = new ArrayList<>();
        for (int cx = SectionPos.blockToSectionCoord(box.minX()); cx <= SectionPos.blockToSectionCoord(box.maxX()); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(box.minZ()); cz <= SectionPos.blockToSectionCoord(box.maxZ()); cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);
                // A loaded chunk needs no disk read; an unloaded one exists if its data was saved.
                if (chunks.hasChunk(cx, cz) || chunks.chunkMap.read(pos).join().isPresent()) {
                    result.add(pos);
                }
            }
        }
        return result;
    }
}
