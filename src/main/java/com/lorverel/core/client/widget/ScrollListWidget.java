/*
 * Shows a list of items in a clipped, scrollable inset panel. setItems and setSelected change what
 * is shown, and renderWidget draws only the visible rows through the RowRenderer callback, plus a
 * scrollbar. onClick maps a click to a row and reports it to onSelect, and mouseScrolled moves the
 * view. The scroll offset is in pixels and is clamped between 0 and maxScroll whenever the items,
 * the selection or the wheel change it.
 */
package com.lorverel.core.client.widget;

import com.lorverel.core.client.screen.DMStyle;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A scrollable list inside an inset panel with a slim scrollbar. Rows are
 * drawn by a callback so each screen can show whatever per-item detail it
 * needs.
 */
public class ScrollListWidget<T> extends AbstractWidget {
    private static final int PADDING = 3;
    private static final int BAR_WIDTH = 3;

    private final int rowHeight;
    private final RowRenderer<T> rowRenderer;
    private final Consumer<T> onSelect;
    private List<T> items = List.of();
    private T selected;
    /**
     * Pixel offset of the content above the panel's inner top; row i is drawn at innerY + i *
     * rowHeight - scroll.
     */
    private double scroll;

    public ScrollListWidget(int x, int y, int width, int height, int rowHeight,
                            RowRenderer<T> rowRenderer, Consumer<T> onSelect) {
        super(x, y, width, height, Component.empty());
        this.rowHeight = rowHeight;
        this.rowRenderer = rowRenderer;
        this.onSelect = onSelect;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Reclamps because a shorter list can lower maxScroll below the current offset; the
        // selection is dropped if the new list no longer contains it.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        if (selected != null && !items.contains(selected)) selected = null;
    }

    public T getSelected() {
        return selected;
    }

    public void setSelected(T item) {
        this.selected = item;
        int index = items.indexOf(item);
        if (index >= 0) {
            // Keep the selected row visible.
            int top = index * rowHeight;
            if (top < scroll || top + rowHeight > scroll + innerHeight()) {
                // Centers the row in the view: with rowHeight 10 and innerHeight 50, row 12 gives
                // 120 - 25 + 5 = 100, then clamped to maxScroll.
                scroll = Mth.clamp(top - innerHeight() / 2.0 + rowHeight / 2.0, 0, maxScroll());
            }
        }
    }

    private int innerHeight() {
        return getHeight() - PADDING * 2;
    }

    private double maxScroll() {
        // Zero when all rows fit, which also hides the scrollbar in renderWidget.
        return Math.max(0, items.size() * rowHeight - innerHeight());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(DMStyle.PANEL_INSET, getX(), getY(), getWidth(), getHeight());

        int innerX = getX() + PADDING;
        int innerY = getY() + PADDING;
        int rowWidth = getWidth() - PADDING * 2 - BAR_WIDTH - 1;

        graphics.enableScissor(innerX, innerY, innerX + rowWidth, innerY + innerHeight());
        // Only rows overlapping the view are visited: scroll 25, rowHeight 10 and innerHeight 50
        // give rows 2 through 7, and the scissor clips the partial ones. On an empty list lastRow
        // is -1 and the loop does not run.
        int firstRow = (int) (scroll / rowHeight);
        int lastRow = Math.min(items.size() - 1, (int) ((scroll + innerHeight()) / rowHeight));
        for (int i = firstRow; i <= lastRow; i++) {
            T item = items.get(i);
            int rowY = innerY + i * rowHeight - (int) scroll;
            boolean hovered = isHovered()
                    && mouseX >= innerX && mouseX < innerX + rowWidth
                    && mouseY >= rowY && mouseY < rowY + rowHeight;
            rowRenderer.render(graphics, item, innerX, rowY, rowWidth, rowHeight,
                    hovered, item == selected);
        }
        graphics.disableScissor();

        // Slim scrollbar.
        if (maxScroll() > 0) {
            int barX = getX() + getWidth() - PADDING - BAR_WIDTH;
            int track = innerHeight();
            // The thumb length is the visible fraction of the track, at least 8 pixels: a 50-pixel
            // track over 200 pixels of rows gives 50 * 50 / 200 = 12.
            int barHeight = Math.max(8, (int) ((double) track * track / (items.size() * rowHeight)));
            int barY = innerY + (int) ((track - barHeight) * (scroll / maxScroll()));
            graphics.fill(barX, innerY, barX + BAR_WIDTH, innerY + track, 0xFF0A0A0C);
            graphics.fill(barX, barY, barX + BAR_WIDTH, barY + barHeight, 0xFF5A5A60);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Adds scroll to move the click into content space; a click below the last row gives an
        // index past the end and is ignored.
        int index = (int) ((mouseY - getY() - PADDING + scroll) / rowHeight);
        if (index >= 0 && index < items.size()) {
            selected = items.get(index);
            onSelect.accept(selected);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Each wheel step moves two rows, and a positive scrollY moves toward the top.
        scroll = Mth.clamp(scroll - scrollY * rowHeight * 2, 0, maxScroll());
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }

    /**
     * Draws one row within the given bounds.
     */
    @FunctionalInterface
    public interface RowRenderer<T> {
        void render(GuiGraphics graphics, T item, int x, int y, int width, int height,
                    boolean hovered, boolean selected);
    }
}
