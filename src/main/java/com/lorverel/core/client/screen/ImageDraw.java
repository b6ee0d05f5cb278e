package com.lorverel.core.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Image drawing helpers for screens: stretched, aspect-correct fitted, and aspect-correct cover.
 */
public final class ImageDraw {
    /** Stretches the whole texture into the box, ignoring its aspect. */
    public static void stretched(GuiGraphics guiGraphics, ResourceLocation texture,
                                 int x, int y, int boxWidth, int boxHeight) {
        // A 1x1 region of a 1x1 texture size maps the whole texture onto the box, whatever its
        // real pixel size.
        guiGraphics.blit(texture, x, y, boxWidth, boxHeight, 0.0F, 0.0F, 1, 1, 1, 1);
    }

    /** Fits the whole image inside the box (letterboxed), never cropping and never warping. */
    public static void fitted(GuiGraphics guiGraphics, ResourceLocation texture,
                              int x, int y, int boxWidth, int boxHeight, int imageWidth, int imageHeight) {
        draw(guiGraphics, texture, x, y, boxWidth, boxHeight, imageWidth, imageHeight, false);
    }

    /** Scales to cover the box and crops the overflow. */
    public static void cover(GuiGraphics guiGraphics, ResourceLocation texture,
                             int x, int y, int boxWidth, int boxHeight, int imageWidth, int imageHeight) {
        // The scissor clips the part of the scaled image that overflows the box.
        guiGraphics.enableScissor(x, y, x + boxWidth, y + boxHeight);
        draw(guiGraphics, texture, x, y, boxWidth, boxHeight, imageWidth, imageHeight, true);
        guiGraphics.disableScissor();
    }

    private static void draw(GuiGraphics guiGraphics, ResourceLocation texture,
                             int x, int y, int boxWidth, int boxHeight,
                             int imageWidth, int imageHeight, boolean cover) {
        // A zero or negative size would divide by zero in the scale.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        double scaleX = (double) boxWidth / imageWidth;
        double scaleY = (double) boxHeight / imageHeight;
        // For example, a 320x180 image in a 154x92 box is drawn 154x87 when fitted, offset 2 down.
        // When covered it is drawn 164x92, offset 5 left.
        double scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        // Each side is at least 1 pixel, so a tiny scale still draws something.
        int drawWidth = Math.max(1, (int) Math.round(imageWidth * scale));
        int drawHeight = Math.max(1, (int) Math.round(imageHeight * scale));
        stretched(guiGraphics, texture,
                x + (boxWidth - drawWidth) / 2,
                y + (boxHeight - drawHeight) / 2,
                drawWidth, drawHeight);
    }

    private ImageDraw() {
    }
}
