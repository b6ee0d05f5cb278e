package com.lorverel.core.client;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.network.RequestCardImagePayload;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Client-side cache for config-card images. Received images are decoded into
 * {@link DynamicTexture}s registered per dungeon. Each entry remembers the image
 * hash, so a changed hash triggers a fresh request.
 */
public final class CardImageCache {
    private static final Logger LOGGER = LogUtils.getLogger();

    private record Entry(int hash, ResourceLocation texture, int width, int height) {}

    private static final Map<String, Entry> CACHE = new HashMap<>();
    private static final Set<String> PENDING = new HashSet<>();

    private CardImageCache() {}

    /** The card texture for a dungeon, requesting it from the server on first use. Null if none/empty hash. */
    @Nullable
    public static ResourceLocation texture(String dungeonId, int hash) {
        // Hash 0 means no image, so nothing is looked up or requested.
        if (hash == 0) {
            return null;
        }
        Entry entry = CACHE.get(dungeonId);
        // A cached entry with a different hash is stale and triggers a new request, while the old
        // texture stays registered until the reply arrives.
        if (entry != null && entry.hash == hash) {
            return entry.texture;
        }
        // PENDING holds at most one outstanding request per dungeon, so a screen calling this
        // every frame sends one packet.
        if (PENDING.add(dungeonId)) {
            PacketDistributor.sendToServer(new RequestCardImagePayload(dungeonId));
        }
        return null;
    }

    /** Decoded image width, or 0 if unknown. */
    public static int width(String dungeonId) {
        Entry entry = CACHE.get(dungeonId);
        return entry == null ? 0 : entry.width;
    }

    /** Decoded image height, or 0 if unknown. */
    public static int height(String dungeonId) {
        Entry entry = CACHE.get(dungeonId);
        return entry == null ? 0 : entry.height;
    }

    /** Hands a received image payload to the cache (called by the client handler). */
    public static void accept(String dungeonId, int hash, byte[] png) {
        // The request is no longer pending even if decoding fails, so a later lookup asks again.
        PENDING.remove(dungeonId);
        // An empty image or zero hash means the dungeon has no card, so any cached texture is
        // dropped.
        if (png.length == 0 || hash == 0) {
            release(dungeonId);
            return;
        }
        try {
            NativeImage image = NativeImage.read(new ByteArrayInputStream(png));
            ResourceLocation texture = textureId(dungeonId);
            // Release only after a successful decode, so a bad image keeps the previous texture.
            release(dungeonId);
            Minecraft.getInstance().getTextureManager().register(texture, new DynamicTexture(image));
            CACHE.put(dungeonId, new Entry(hash, texture, image.getWidth(), image.getHeight()));
        } catch (IOException exception) {
            LOGGER.warn("[LorveRel] Card image for {} could not be decoded", dungeonId, exception);
        }
    }

    private static void release(String dungeonId) {
        Entry existing = CACHE.remove(dungeonId);
        if (existing != null) {
            Minecraft.getInstance().getTextureManager().release(existing.texture);
        }
    }

    /** Releases every texture (e.g. on disconnect). */
    public static void clear() {
        // Textures are released before the map is cleared, since the entries are the only record
        // of what was registered.
        for (Entry entry : CACHE.values()) {
            Minecraft.getInstance().getTextureManager().release(entry.texture);
        }
        CACHE.clear();
        PENDING.clear();
    }

    private static ResourceLocation textureId(String dungeonId) {
        // Ids are lowercased and every character outside a-z, 0-9, '_', '.' and '-' becomes '_',
        // e.g. "My Dungeon" becomes card/my_dungeon/ and the id's hash, so that "my_dungeon" keeps
        // a texture of its own.
        String path = dungeonId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        return LorveRelAPI.id("card/" + (path.equals(dungeonId) ? path : path + "/" + Integer.toHexString(dungeonId.hashCode())));
    }
}
