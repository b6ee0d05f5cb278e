// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;

/** Chunk storage: one compressed NBT file per chunk, {@code c.<x>.<z>.dat} in the region folder. */
public class ChunkMap {
    private final Path dir;
    private final Set<ChunkPos> stored = new HashSet<>();

    public ChunkMap(Path dir) throws IOException {
        this.dir = dir;
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.list(dir)) {
            files.map(f -> f.getFileName().toString().split("\\.")).filter(p -> p.length == 4 && p[0].equals("c"))
                    .forEach(p -> stored.add(new ChunkPos(Integer.parseInt(p[1]), Integer.parseInt(p[2]))));
        }
    }

    private Path file(ChunkPos pos) { return dir.resolve("c." + pos.x + "." + pos.z + ".dat"); }

    /** The saved chunk data, empty when the chunk was never saved. */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        if (!stored.contains(pos)) return CompletableFuture.completedFuture(Optional.empty());
        try {
            // The returned future is already complete because the file is read on the calling
            // thread, whereas Minecraft reads chunks from shared region files on a background
            // worker.
            return CompletableFuture.completedFuture(Optional.of(NbtIo.readCompressed(file(pos), NbtAccounter.unlimitedHeap())));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public CompletableFuture<Void> write(ChunkPos pos, CompoundTag tag) {
        try {
            Files.createDirectories(dir);
            NbtIo.writeCompressed(tag, file(pos));
            stored.add(pos);
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
