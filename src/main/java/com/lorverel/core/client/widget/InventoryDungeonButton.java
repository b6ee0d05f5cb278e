package com.lorverel.core.client.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;

/**
 * A themed button placed in the top-left corner of a screen.
 *
 * <p>On the creative inventory screen it is only drawn, hoverable and
 * clickable while the inventory tab is open; on any other screen it is
 * always shown.</p>
 */
public class InventoryDungeonButton extends DungeonButton {
    private static final int MARGIN = 4;
    private static final int HEIGHT = 16;

    private final Screen screen;

    public InventoryDungeonButton(Screen screen, Component label, OnPress onPress) {
        // Width is the label width plus 14 pixels of padding, but never below 60; a 50-pixel label
        // gives 64.
        super(MARGIN, MARGIN,
                Math.max(60, Minecraft.getInstance().font.width(label) + 14), HEIGHT,
                label, onPress);
        this.screen = screen;
    }

    /**
     * Any screen other than the creative inventory always shows the button; there it shows only
     * while the inventory tab is open.
     */
    private boolean shown() {
        return !(screen instanceof CreativeModeInventoryScreen creative)
                || creative.isInventoryOpen();
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (shown()) super.renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While hidden this returns false, so the click goes on to other widgets.
        return shown() && super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Also gated, so a hidden button is never reported as under the cursor and never takes
        // hover.
        return shown() && super.isMouseOver(mouseX, mouseY);
    }
}
