// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A server dimension stored under {@code dir}: chunks in {@code region/} (see {@link ChunkMap}), non-player entities in
 * {@code entities.dat}, game time and redstone power in {@code levelstate.dat}, saved data in {@code data/}.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path dir;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dir) throws IOException {
        super(server, dimension);
        this.dir = dir;
        this.dataStorage = new DimensionDataStorage(dir.resolve("data").toFile(), server.registryAccess());
        this.chunkSource = new ServerChunkCache(this, new ChunkMap(dir.resolve("region")));
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * Always returns 0, 64, 0 in this stub, whereas Minecraft returns the level's saved spawn
     * position, which can be moved.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, 64, 0); }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public Iterable<Entity> getAllEntities() { return liveEntities(); }

    @Nullable public Entity getEntity(UUID id) {
        for (Entity e : liveEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    /**
     * Only the entity itself is added here and only its own UUID is checked, whereas Minecraft
     * also checks and adds every passenger.
     */
    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        if (getEntity(entity.getUUID()) != null) return false;
        return addFreshEntity(entity);
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }
    /**
     * The reason is ignored, and the player is only dropped from the entity list without being
     * marked removed, whereas Minecraft calls remove(reason) on the player.
     */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { entities.remove(player); }

    /** One game tick: time advances and every entity in the level ticks. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity e : liveEntities()) if (!e.isRemoved() && e.level() == this) e.tick();
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }

    public Stream<LevelChunk> loadedChunks() { return new ArrayList<>(chunks.values()).stream(); }

    // ---- storage

    /** Reads the entities and the level state; chunks are read when first used. */
    public void load() throws IOException {
        Path state = dir.resolve("levelstate.dat");
        if (Files.exists(state)) {
            CompoundTag tag = NbtIo.readCompressed(state, NbtAccounter.unlimitedHeap());
            gameTime = tag.getLong("Time");
            for (long p : tag.getLongArray("Powered")) powered.add(p);
        }
        Path entityFile = dir.resolve("entities.dat");
        if (Files.exists(entityFile)) {
            for (Tag t : NbtIo.readCompressed(entityFile, NbtAccounter.unlimitedHeap()).getList("Entities", Tag.TAG_COMPOUND)) {
                Entity entity = EntityType.loadEntityRecursive((CompoundTag) t, this, e -> e);
                if (entity != null) addFreshEntity(entity);
            }
        }
    }

    @Override @Nullable protected LevelChunk readChunk(ChunkPos pos) {
        return chunkSource.chunkMap.read(pos).join().map(this::loadChunk).orElse(null);
    }

    private LevelChunk loadChunk(CompoundTag tag) {
        LevelChunk chunk = new LevelChunk(this, new ChunkPos(tag.getInt("xPos"), tag.getInt("zPos")));
        for (Tag t : tag.getList("sections", Tag.TAG_COMPOUND)) {
            CompoundTag s = (CompoundTag) t;
            ListTag paletteTag = s.getList("palette", Tag.TAG_STRING);
            BlockState[] palette = new BlockState[paletteTag.size()];
            // The palette holds block ids only, so each block is read back in its default state,
            // whereas Minecraft's chunk format also stores the block-state properties.
            for (int i = 0; i < palette.length; i++) palette[i] = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(paletteTag.getString(i))).defaultBlockState();
            LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(s.getByte("Y") << 4));
            int[] data = s.getIntArray("data");
            for (int i = 0; i < data.length; i++) section.setBlockState(i & 15, i >> 8, (i >> 4) & 15, palette[data[i]]);
        }
        for (Tag t : tag.getList("block_entities", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            BlockPos pos = new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z"));
            BlockEntity entity = BlockEntity.loadStatic(pos, chunk.getBlockState(pos), b, registryAccess());
            if (entity != null) chunk.setBlockEntity(entity);
        }
        chunk.setUnsaved(false);
        return chunk;
    }

    private CompoundTag saveChunk(LevelChunk chunk) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("xPos", chunk.getPos().x);
        tag.putInt("zPos", chunk.getPos().z);
        ListTag sections = new ListTag();
        LevelChunkSection[] all = chunk.getSections();
        for (int index = 0; index < all.length; index++) {
            if (all[index].hasOnlyAir()) continue;
            List<BlockState> palette = new ArrayList<>();
            int[] data = new int[4096];
            for (int i = 0; i < 4096; i++) {
                BlockState state = all[index].getBlockState(i & 15, i >> 8, (i >> 4) & 15);
                int p = palette.indexOf(state);
                if (p < 0) { p = palette.size(); palette.add(state); }
                data[i] = p;
            }
            ListTag paletteTag = new ListTag();
            // Only the block id is written, so any non-default property of a state is lost on the
            // next load.
            for (BlockState state : palette) paletteTag.add(StringTag.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()));
            CompoundTag s = new CompoundTag();
            s.putByte("Y", (byte) chunk.getSectionYFromSectionIndex(index));
            s.put("palette", paletteTag);
            s.put("data", new IntArrayTag(data));
            sections.add(s);
        }
        tag.put("sections", sections);
        ListTag blockEntities = new ListTag();
        for (BlockEntity entity : chunk.getBlockEntities().values()) blockEntities.add(entity.saveWithFullMetadata(registryAccess()));
        tag.put("block_entities", blockEntities);
        return tag;
    }

    /** Writes the changed chunks, the entities other than players, the level state and the saved data. */
    public void save() {
        try {
            for (LevelChunk chunk : chunks.values()) {
                if (!chunk.isUnsaved()) continue;
                chunkSource.chunkMap.write(chunk.getPos(), saveChunk(chunk)).join();
                chunk.setUnsaved(false);
            }
            Files.createDirectories(dir);
            CompoundTag state = new CompoundTag();
            state.putLong("Time", gameTime);
            state.putLongArray("Powered", powered.stream().mapToLong(Long::longValue).toArray());
            NbtIo.writeCompressed(state, dir.resolve("levelstate.dat"));
            ListTag list = new ListTag();
            for (Entity e : liveEntities()) {
                if (e instanceof Player) continue;
                CompoundTag t = new CompoundTag();
                t.putString("id", EntityType.getKey(e.getType()).toString());
                list.add(e.saveWithoutId(t));
            }
            CompoundTag entities = new CompoundTag();
            entities.put("Entities", list);
            NbtIo.writeCompressed(entities, dir.resolve("entities.dat"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to save level {}", dimension().location(), e);
        }
        dataStorage.save();
    }

    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
