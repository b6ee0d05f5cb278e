// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package com.mojang.blaze3d.platform;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import javax.imageio.ImageIO;

/** An RGBA image held in a BufferedImage (decoded and encoded by javax.imageio). */
public final class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * useCalloc is ignored in this stub, and a new BufferedImage always starts fully transparent;
     * in the game, only a true flag zero-fills the native memory.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    /** Reads a PNG; like the game's reader it checks the PNG signature first and refuses other formats. */
    public static NativeImage read(InputStream stream) throws IOException {
        byte[] bytes = stream.readAllBytes();
        if (bytes.length < 8 || !Arrays.equals(bytes, 0, 8, PNG_SIGNATURE, 0, 8)) throw new IOException("Not a PNG file");
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) throw new IOException("Unsupported image format");
        NativeImage result = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        Graphics2D g = result.image.createGraphics();
        g.drawImage(decoded, 0, 0, null);
        g.dispose();
        return result;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void resizeSubRectTo(int x, int y, int width, int height, NativeImage target) {
        Graphics2D g = target.image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image.getSubimage(x, y, width, height), 0, 0, target.getWidth(), target.getHeight(), null);
        g.dispose();
    }

    public byte[] asByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        // This stub only drops the reference, unlike the game's image, which frees its native
        // memory.
        image = null;
    }
}
