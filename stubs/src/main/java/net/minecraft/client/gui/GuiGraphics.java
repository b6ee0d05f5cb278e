// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Records what a render pass draws (text, items, images, tooltips) with screen positions. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    /** Stand-in: one line per drawn element, "kind @x,y: what". */
    public final List<String> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /**
     * Draws and records nothing in this stub, unlike Minecraft, which draws the sprite at the
     * given box.
     */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }

    /**
     * Records nothing in this stub, unlike Minecraft, which fills the rectangle with the given
     * colour.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // An image is shown when any part of it is inside the scissor (a covering image overflows its box).
        int[] a = pose.map(x, y), b = pose.map(x + width, y + height), s = scissors.peek();
        if (s == null || a[0] < s[2] && a[1] < s[3] && b[0] > s[0] && b[1] > s[1]) {
            drawn.add("image @" + a[0] + "," + a[1] + ": " + texture + " " + width + "x" + height);
        }
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] a = pose.map(minX, minY), b = pose.map(maxX, maxY);
        int[] outer = scissors.isEmpty() ? new int[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE} : scissors.peek();
        scissors.push(new int[] {Math.max(a[0], outer[0]), Math.max(a[1], outer[1]), Math.min(b[0], outer[2]), Math.min(b[1], outer[3])});
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * Colour and shadow flag are ignored here, and only the start point is tested against the
     * scissor; Minecraft draws the glyphs in that colour and clips them pixel by pixel.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (!text.isEmpty()) record("text", x, y, text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.text(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, Font.text(text), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", x, y, stack.getHoverName().getString());
    }

    /**
     * Only the stack count is drawn in this stub; Minecraft also draws the durability bar and the
     * cooldown overlay.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        String count = String.valueOf(stack.getCount());
        if (!stack.isEmpty() && stack.getCount() != 1) drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        record("tooltip", mouseX, mouseY, stack.getHoverName().getString());
    }

    /** Stand-in: records one drawn element at a pose-mapped position, unless the scissor hides it. */
    public void record(String kind, int x, int y, String what) {
        int[] p = pose.map(x, y);
        int[] s = scissors.peek();
        if (s == null || p[0] >= s[0] && p[1] >= s[1] && p[0] < s[2] && p[1] < s[3]) drawn.add(kind + " @" + p[0] + "," + p[1] + ": " + what);
    }
}
