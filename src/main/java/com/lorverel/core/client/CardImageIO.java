package com.lorverel.core.client;

import com.lorverel.core.data.CardImageStore;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import javax.imageio.ImageIO;

/**
 * Client-side loading of card source images. Decoding uses {@link NativeImage}, which reads PNG
 * alone, so JPG and BMP are first decoded by ImageIO (which reads no TGA) and handed on as PNG; the
 * resolution is bounded. Every image is converted to the canonical PNG before upload (see
 * {@link #toCardPng}).
 */
public final class CardImageIO {
    public static final int MAX_WIDTH = 320;
    public static final int MAX_HEIGHT = 180;
    /** File-size cap checked before decoding, so a hostile/huge file can't be loaded. */
    private static final long MAX_FILE_BYTES = 16 * 1024 * 1024;

    /** A decoded card image plus its original (pre-downscale) dimensions. */
    public record Loaded(NativeImage image, int sourceWidth, int sourceHeight) implements AutoCloseable {
        @Override
        public void close() {
            image.close();
        }
    }

    private CardImageIO() {}

    /** Whether the file extension is a format we can decode. */
    public static boolean isSupported(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".bmp") || name.endsWith(".tga");
    }

    /** Decodes an image, downscaling to fit within {@link #MAX_WIDTH}x{@link #MAX_HEIGHT}. Never upscales. */
    public static Loaded load(Path file) throws IOException {
        // The size is checked before any bytes are read, so oversized files are never decoded.
        long size = Files.size(file);
        if (size > MAX_FILE_BYTES) {
            throw new IOException("Image file is too large: " + size + " bytes");
        }
        try {
            NativeImage source;
            try (InputStream stream = Files.newInputStream(file)) {
                source = NativeImage.read(file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")
                        ? stream : asPng(stream));
            }
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            // Images already within bounds are returned as decoded, never upscaled.
            if (sourceWidth <= MAX_WIDTH && sourceHeight <= MAX_HEIGHT) {
                return new Loaded(source, sourceWidth, sourceHeight);
            }
            // One scale for both axes keeps the aspect ratio; e.g. 640x480 gives min(0.5, 0.375) =
            // 0.375, so 240x180.
            double scale = Math.min((double) MAX_WIDTH / sourceWidth, (double) MAX_HEIGHT / sourceHeight);
            // Max(1, ...) keeps very thin images at least one pixel, e.g. 10000x1 would otherwise
            // round to 320x0.
            int width = Math.max(1, (int) Math.round(sourceWidth * scale));
            int height = Math.max(1, (int) Math.round(sourceHeight * scale));
            NativeImage target = new NativeImage(width, height, false);
            // The source is closed once resized; on the early return above, ownership passes to
            // Loaded instead.
            try (source) {
                source.resizeSubRectTo(0, 0, sourceWidth, sourceHeight, target);
            }
            return new Loaded(target, sourceWidth, sourceHeight);
        } catch (OutOfMemoryError error) {
            throw new IOException("Image is too large to decode", error);
        }
    }

    /** Decodes an image that ImageIO reads (JPG, BMP) and re-encodes it as PNG for {@link NativeImage}. */
    private static InputStream asPng(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Unsupported image format");
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    /** Decodes any supported format and returns the canonical (downscaled) PNG bytes to upload. */
    public static byte[] toCardPng(Path file) throws IOException {
        try (Loaded loaded = load(file)) {
            byte[] png = loaded.image().asByteArray();
            // The encoded PNG must not exceed 256 KiB (262144 bytes), checked after downscaling;
            // the image is closed either way.
            if (png.length > CardImageStore.MAX_BYTES) {
                throw new IOException("Encoded image is too large: " + png.length + " bytes");
            }
            return png;
        }
    }
}
