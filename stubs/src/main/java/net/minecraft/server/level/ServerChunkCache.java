// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;
import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level, ChunkMap chunkMap) {
        this.level = level;
        this.chunkMap = chunkMap;
    }

    /** Whether the chunk is loaded. */
    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }

    /** The loaded chunk, never loading or creating one. */
    @Nullable public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? level.getChunk(x, z) : null; }
}
