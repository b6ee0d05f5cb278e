// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;
    @Nullable
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onValueChange(value);
    }

    /** Inserts at the end (the stand-in's cursor), cut to the length limit; the filter judges the result. */
    public void insertText(String text) {
        // Illegal characters are kept here, whereas Minecraft strips them from the inserted text
        // before the length cut.
        String result = value + text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (!filter.test(result)) return;
        value = result;
        onValueChange(value);
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    /**
     * Only the visible text is drawn; Minecraft also draws the border, the cursor and the
     * selection highlight.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value;
        graphics.drawString(font, font.plainSubstrByWidth(shown, width - 8), getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }

    @Override
    public String describe() {
        return super.describe() + " value=\"" + value + "\"";
    }
}
