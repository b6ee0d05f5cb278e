package com.lorverel.api.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * An extra section drawn under a dungeon card in the browser.
 */
public interface IDungeonCardSection {

    /** Height this section needs for the given dungeon. */
    int height(String dungeonId);

    /** Renders this section for the given dungeon. */
    void render(GuiGraphics graphics, String dungeonId, int cardX, int y, int cardWidth, int mouseX, int mouseY);
}
