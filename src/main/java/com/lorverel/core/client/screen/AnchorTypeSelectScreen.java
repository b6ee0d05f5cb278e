/*
 * Shows a centred panel with one button per anchor type registered in LorveRelAPI.ANCHOR_TYPES,
 * plus a cancel button. init sizes and places the panel from the number of types, then adds the
 * buttons. renderBackground and render draw the panel and the title from the same panel fields.
 * Picking a type sends a SetAnchorTypePayload for the stored position and closes the screen.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.anchor.IAnchorType;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.network.SetAnchorTypePayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Anchor type selection screen. Lists every anchor type registered with the API; choosing one
 * sends it to the server for the anchor at the given position and closes the screen.
 */
public class AnchorTypeSelectScreen extends Screen {
    private static final int BUTTON_WIDTH = 180;
    private static final int BUTTON_HEIGHT = 20;

    private final BlockPos pos;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    public AnchorTypeSelectScreen(BlockPos pos) {
        super(Component.translatable("lorverel.screen.select_type.title"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        // The registered types are copied each time init runs, so the panel size and the button
        // list come from the same collection.
        List<IAnchorType> types = List.copyOf(LorveRelAPI.ANCHOR_TYPES.values());
        panelWidth = BUTTON_WIDTH + 24;
        // There is one row for every type plus one for the cancel button, and each row takes 24
        // pixels with its spacing; for 3 types the height is 40 + 4 * 24 = 136.
        panelHeight = 40 + (types.size() + 1) * (BUTTON_HEIGHT + 4);
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;

        int y = panelTop + 28;
        for (IAnchorType type : types) {
            addRenderableWidget(new DungeonButton(panelLeft + 12, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                    type.displayName(), btn -> {
                        // The lambda captures this loop's type, so each button sends its own id.
                        PacketDistributor.sendToServer(new SetAnchorTypePayload(pos, type.id()));
                        onClose();
                    }));
            y += BUTTON_HEIGHT + 4;
        }

        // Closing without a choice leaves the anchor's type unchanged.
        addRenderableWidget(new DungeonButton(panelLeft + 12, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.translatable("gui.cancel"), btn -> onClose()));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // The panel is drawn in the background pass, before the widgets, so the buttons appear on
        // top of it.
        guiGraphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, panelWidth, panelHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, panelTop + 10, DMStyle.GOLD);
    }
}
