// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import org.jetbrains.annotations.Nullable;

/**
 * A dimension: chunks of block states and block entities (loaded on first use, created on first write, never
 * generated: a void world), the entities in it, and the redstone power set through {@link #setPower}.
 */
public abstract class Level implements LevelAccessor {
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final RandomSource random = RandomSource.create();
    /**
     * Fixed to false, so every level behaves as the server side; in the game this field depends on
     * the level.
     */
    public final boolean isClientSide = false;
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Set<Long> powered = new HashSet<>();
    protected long gameTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public MinecraftServer getServer() { return server; }
    public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public Scoreboard getScoreboard() { return server.getScoreboard(); }
    /**
     * Always normal difficulty, with no inhabited time or moon phase, whereas the game uses the
     * level's difficulty and the chunk's inhabited time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(Difficulty.NORMAL, gameTime, 0L, 0F); }
    /**
     * Fixed bounds; the game takes the build height from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    // ---- chunks and blocks

    /** The chunk, loaded from storage or created empty when it does not exist yet. */
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = existingChunk(x, z);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            chunk.setUnsaved(true);
            chunks.put(ChunkPos.asLong(x, z), chunk);
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())); }
    /** Whether the chunk is loaded. */
    public boolean hasChunk(int x, int z) { return chunks.containsKey(ChunkPos.asLong(x, z)); }
    public boolean hasChunkAt(BlockPos pos) { return hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())); }

    /** The loaded chunk, or the stored one (then loaded), or null. */
    @Nullable
    private LevelChunk existingChunk(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk == null && (chunk = readChunk(new ChunkPos(x, z))) != null) chunks.put(ChunkPos.asLong(x, z), chunk);
        return chunk;
    }

    @Nullable protected abstract LevelChunk readChunk(ChunkPos pos);

    @Nullable private LevelChunk existingChunkAt(BlockPos pos) { return existingChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())); }

    @Override public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = existingChunkAt(pos);
        return chunk != null ? chunk.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = existingChunkAt(pos);
        return chunk != null ? chunk.getBlockEntity(pos) : null;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, shape updates or client sync happen,
        // unlike the game.
        if (isOutsideBuildHeight(pos) || (state.isAir() && existingChunkAt(pos) == null)) return false;
        return getChunkAt(pos).setBlockState(pos, state, false) != null;
    }

    /**
     * Always sets air and ignores isMoving; the game leaves the position's fluid in place, so a
     * waterlogged block turns into water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    // ---- redstone: a powered position gives a signal to itself and its six neighbours

    public void setPower(BlockPos pos, boolean on) { if (on) powered.add(pos.asLong()); else powered.remove(pos.asLong()); }
    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }
    public int getBestNeighborSignal(BlockPos pos) {
        if (powered.contains(pos.asLong())) return 15;
        for (Direction d : Direction.values()) if (powered.contains(pos.relative(d).asLong())) return 15;
        return 0;
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) {
        // Returns true even for an entity already added and keeps it only once; the game's server
        // level answers false for a duplicate UUID.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Entities that are in this level and not removed. */
    protected List<Entity> liveEntities() {
        List<Entity> live = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved() && e.level() == this) live.add(e);
        return live;
    }

    public abstract List<? extends Player> players();

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : liveEntities()) if (type.isInstance(e) && box.intersects(e.getBoundingBox()) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /** The nearest player within the distance (any distance when negative). */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        // The creativePlayers flag is ignored and spectators count, whereas the game leaves out
        // spectators and, by the flag, creative players.
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d < best) { best = d; nearest = p; }
        }
        return nearest;
    }
}
