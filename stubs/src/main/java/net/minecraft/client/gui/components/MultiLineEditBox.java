// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private Consumer<String> valueListener = value -> {};

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void setValueListener(Consumer<String> valueListener) {
        this.valueListener = valueListener;
    }

    public void setValue(String value) {
        this.value = value;
        valueListener.accept(value);
    }

    /**
     * Neither cursor nor scroll bar is drawn, and lines that would cross the bottom edge are
     * dropped rather than scrolled to, unlike Minecraft's scrollable box.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && !isFocused()) {
            graphics.drawString(font, placeholder, getX() + 4, getY() + 4, 0xCCE0E0E0, false);
            return;
        }
        int y = getY() + 4;
        for (FormattedCharSequence line : font.split(Component.literal(value), width - 8)) {
            if (y + font.lineHeight > getY() + height) break;
            graphics.drawString(font, line, getX() + 4, y, 0xFFE0E0E0, false);
            y += font.lineHeight;
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }

    @Override
    public String describe() {
        return super.describe() + " value=\"" + value.replace("\n", "\\n") + "\"";
    }
}
