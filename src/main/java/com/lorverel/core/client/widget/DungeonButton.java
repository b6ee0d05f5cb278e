/*
 * Draws a themed button: on each frame it picks one sprite from the active flag, the hover or
 * focus state and the green flag. It stretches that sprite over the button bounds, then draws the
 * label centered on top. Clicks and narration stay with the base Button.
 */
package com.lorverel.core.client.widget;

import com.lorverel.core.client.screen.DMStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The shared LorveRel button: picks a sprite for the disabled, hovered
 * and normal state and draws a centered label.
 */
public class DungeonButton extends Button {
    private final boolean green;

    public DungeonButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        this(x, y, width, height, message, onPress, false);
    }

    /** @param green use the green sprites instead of the neutral ones. */
    public DungeonButton(int x, int y, int width, int height, Component message,
                         OnPress onPress, boolean green) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.green = green;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ResourceLocation sprite;
        // Inactive is checked first, so a disabled button always shows the disabled sprite, green
        // or not, even while hovered.
        if (!active) {
            sprite = DMStyle.BUTTON_DISABLED;
        } else if (isHoveredOrFocused()) {
            sprite = green ? DMStyle.BUTTON_GREEN_HIGHLIGHTED : DMStyle.BUTTON_HIGHLIGHTED;
        } else {
            sprite = green ? DMStyle.BUTTON_GREEN : DMStyle.BUTTON;
        }
        graphics.blitSprite(sprite, getX(), getY(), getWidth(), getHeight());

        int color = active ? DMStyle.TEXT : DMStyle.TEXT_MUTED;
        // The y offset assumes text about 8 pixels tall; for a 20-pixel button it is (20 - 8) / 2
        // = 6 pixels below the top.
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(),
                getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, color);
    }
}
