package com.lorverel.core.data;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Disk store for card images (PNG byte arrays), one file per dungeon.
 *
 * <p>Path: {@code <world>/lorverel/cards/<dungeon>.png}.
 *
 * <p>Bytes are validated (PNG magic + size cap) before touching disk. A content
 * <b>hash</b> is kept in memory alongside each image.
 */
public final class CardImageStore {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Hard upper bound on a stored card image, in bytes (256 KiB). */
    public static final int MAX_BYTES = 256 * 1024;

    /** PNG file magic: 89 50 4E 47. */
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 0x50, 0x4E, 0x47};

    /**
     * In-memory content hash per dungeon, so callers need not re-read the file.
     * Populated on store/load. Missing entry = not computed yet.
     */
    private static final Map<String, Integer> HASHES = new HashMap<>();

    /**
     * Validate and persist a card image.
     *
     * @return true if the image was stored (or explicitly removed for empty bytes).
     */
    public static boolean store(MinecraftServer server, String dungeonId, byte[] png) {
        // An empty array means "remove the image": the file and its cached hash are deleted, and
        // the call still reports success.
        if (png.length == 0) {
            delete(server, dungeonId);
            return true;
        }
        // Size is tested first, so a valid PNG over 262144 bytes is refused just like non-PNG
        // data.
        if (png.length > MAX_BYTES || !isPng(png)) {
            LOGGER.warn("[LorveRel] Rejecting card image for {}: {} bytes, png={}",
                    dungeonId, png.length, isPng(png));
            return false;
        }
        Path file = file(server, dungeonId);
        try {
            // The cards directory may not exist on a fresh world, so it is created before the
            // first write.
            Files.createDirectories(file.getParent());
            Files.write(file, png);
            // Hash only after the write succeeded, so a failed write
            // can't leave a stale hash entry in the in-memory map.
            HASHES.put(dungeonId, hash(png));
            return true;
        } catch (IOException e) {
            LOGGER.error("[LorveRel] Failed to save card image for {}", dungeonId, e);
            return false;
        }
    }

    /** @return the stored image bytes, or null if absent/unreadable. (Also primes the hash cache.) */
    public static byte @Nullable [] load(MinecraftServer server, String dungeonId) {
        Path file = file(server, dungeonId);
        if (!Files.isRegularFile(file)) return null;
        try {
            byte[] data = Files.readAllBytes(file);
            HASHES.put(dungeonId, hash(data));
            return data;
        } catch (IOException e) {
            LOGGER.error("[LorveRel] Failed to read card image for {}", dungeonId, e);
            return null;
        }
    }

    /** Remove the image file and its cached hash. */
    public static void delete(MinecraftServer server, String dungeonId) {
        // The hash is dropped before the file, so even if deletion fails the next hashFor rereads
        // from disk.
        HASHES.remove(dungeonId);
        try {
            Files.deleteIfExists(file(server, dungeonId));
        } catch (IOException e) {
            LOGGER.error("[LorveRel] Failed to delete card image for {}", dungeonId, e);
        }
    }

    /**
     * Content hash of the dungeon's image, or {@code 0} if there is none.
     * Loads the image on first call if it isn't already in memory.
     */
    public static int hashFor(MinecraftServer server, String dungeonId) {
        Integer cached = HASHES.get(dungeonId);
        if (cached != null) return cached;
        // Not cached: try to load (primes the cache); a missing image yields 0.
        return load(server, dungeonId) == null ? 0 : HASHES.getOrDefault(dungeonId, 0);
    }

    /** Drop the in-memory hash cache. */
    public static void clearCache() {
        HASHES.clear();
    }

    /** Content hash of the image bytes, remapped so it is never {@code 0}. */
    private static int hash(byte[] data) {
        int h = Arrays.hashCode(data);
        // Maps a hash of 0 to 1, keeping 0 free as the "no image" value of hashFor.
        return h == 0 ? 1 : h;
    }

    private static boolean isPng(byte[] data) {
        // Only the first four bytes are compared; anything shorter cannot hold them and is
        // refused.
        if (data.length < PNG_MAGIC.length) return false;
        for (int i = 0; i < PNG_MAGIC.length; i++) {
            if (data[i] != PNG_MAGIC[i]) return false;
        }
        return true;
    }

    private static Path file(MinecraftServer server, String dungeonId) {
        return server.getWorldPath(LevelResource.ROOT)
                .resolve("lorverel").resolve("cards")
                .resolve(sanitize(dungeonId) + ".png");
    }

    private static String sanitize(String dungeonId) {
        // Locale.ROOT keeps lowercasing independent of the server locale. Example: "My Dungeon!"
        // becomes "my_dungeon_". Empty input becomes "unnamed", and longer names are cut to 64
        // characters. A name that differs from its id gets the id's hash after a '.', which no
        // unchanged id holds, so distinct ids such as "A b" and "a_b" keep distinct files.
        String s = dungeonId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "_");
        String name = s.isEmpty() ? "unnamed" : s.substring(0, Math.min(s.length(), 64));
        return name.equals(dungeonId) ? name : name + "." + Integer.toHexString(dungeonId.hashCode());
    }

    private CardImageStore() {}
}
