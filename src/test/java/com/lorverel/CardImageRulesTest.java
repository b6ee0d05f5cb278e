/*
 * Checks card image rules at two layers. CardImageStore keeps one png per dungeon name under the
 * world folder, refuses payloads that are not png or are larger than MAX_BYTES, and removes the
 * file when given an empty array. CardImageIO reads an image file, scales it down to card size,
 * and refuses files it cannot read or that are too large.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.core.client.CardImageIO;
import com.lorverel.core.data.CardImageStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CardImageRulesTest {
    /**
     * Writes an all-black RGB png of the given size, creating the parent folders first.
     */
    static Path png(Path file, int width, int height) throws IOException {
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return file;
    }

    /**
     * try-with-resources closes the Loaded image; the result is width, height, then the source
     * width.
     */
    private static int[] size(CardImageIO.Loaded loaded) {
        try (loaded) {
            return new int[] {loaded.image().getWidth(), loaded.image().getHeight(), loaded.sourceWidth()};
        }
    }

    @Test
    void storeRefusesNonPngAndOversizeAndEmptyClears() throws IOException {
        Play play = Play.op();
        MinecraftServer server = ((ServerPlayer) Minecraft.getInstance().player).server;
        // The expected file name ends in the hex String.hashCode of the exact name. That is why
        // "My Crypt!" and "my crypt?" below keep separate files even though the readable part of
        // the name may be the same.
        Path file = play.world.resolve("lorverel/cards/my_crypt_." + Integer.toHexString("My Crypt!".hashCode()) + ".png");
        assertFalse(CardImageStore.store(server, "My Crypt!", "GIF89a-not-a-png".getBytes()));
        byte[] tooLarge = Files.readAllBytes(png(play.world.resolve("a.png"), 4, 4));
        // A real png header padded with zeros to one byte over MAX_BYTES, so the size alone makes
        // it fail; the copy cut to exactly MAX_BYTES is accepted, so the limit is inclusive.
        tooLarge = Arrays.copyOf(tooLarge, CardImageStore.MAX_BYTES + 1);
        assertFalse(CardImageStore.store(server, "My Crypt!", tooLarge));
        assertFalse(Files.exists(file));
        assertEquals(0, CardImageStore.hashFor(server, "My Crypt!"));
        byte[] atCap = Arrays.copyOf(tooLarge, CardImageStore.MAX_BYTES);
        assertTrue(CardImageStore.store(server, "My Crypt!", atCap));
        assertArrayEquals(atCap, Files.readAllBytes(file));
        byte[] other = Files.readAllBytes(png(play.world.resolve("b.png"), 2, 2));
        assertTrue(CardImageStore.store(server, "my crypt?", other));
        assertArrayEquals(atCap, CardImageStore.load(server, "My Crypt!"));
        assertNotEquals(0, CardImageStore.hashFor(server, "My Crypt!"));
        // An empty array deletes the stored file, and hashFor goes back to 0.
        assertTrue(CardImageStore.store(server, "My Crypt!", new byte[0]));
        assertFalse(Files.exists(file));
        assertEquals(0, CardImageStore.hashFor(server, "My Crypt!"));
    }

    @Test
    void cardImageIoDownscalesToFitAndRefusesUnreadableOrHugeFiles(@TempDir Path dir) throws IOException {
        // Worked numbers: 640x480 becomes 240x180, keeping 4:3; 4000x1 becomes 320x1; 100x50 is
        // left as is. All three fit within 320 by 180.
        assertArrayEquals(new int[] {240, 180, 640}, size(CardImageIO.load(png(dir.resolve("wide.png"), 640, 480))));
        assertArrayEquals(new int[] {320, 1, 4000}, size(CardImageIO.load(png(dir.resolve("thin.png"), 4000, 1))));
        assertArrayEquals(new int[] {100, 50, 100}, size(CardImageIO.load(png(dir.resolve("small.png"), 100, 50))));
        byte[] card = CardImageIO.toCardPng(dir.resolve("wide.png"));
        assertEquals(240, ImageIO.read(new ByteArrayInputStream(card)).getWidth());
        Path text = Files.writeString(dir.resolve("notes.png"), "not an image");
        assertThrows(IOException.class, () -> CardImageIO.load(text));
        Path jpg = dir.resolve("photo.jpg");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpg.toFile());
        assertArrayEquals(new int[] {240, 180, 640}, size(CardImageIO.load(jpg)));
        Path huge = dir.resolve("huge.png");
        Files.copy(dir.resolve("small.png"), huge);
        try (RandomAccessFile raf = new RandomAccessFile(huge.toFile(), "rw")) {
            // Padding the valid small png past 16 MiB makes load throw, even though its header can
            // still be read.
            raf.setLength(16 * 1024 * 1024 + 1);
        }
        assertThrows(IOException.class, () -> CardImageIO.load(huge));
        // The extension check ignores case, so .JPEG is accepted, while gif is not supported.
        assertTrue(CardImageIO.isSupported(Path.of("a.JPEG")) && !CardImageIO.isSupported(Path.of("a.gif")));
    }
}
