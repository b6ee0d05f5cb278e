/*
 * Asks for a new dungeon's name and sends a create admin action with the trimmed name. The confirm
 * button's enabled state follows the name box through its responder, and the Enter key is gated on
 * that same state. Submitting closes to the world, while cancel returns to the screen this one was
 * opened from.
 */
package com.lorverel.core.client.screen;

import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.network.AdminActionPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Dungeon-creation screen with a single name field. Confirming sends a {@code create} admin
 * action and closes back to the world; cancelling returns to the parent screen.
 */
public class DungeonCreateScreen extends Screen {

    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 92;

    /**
     * Screen restored by cancel, by Escape through `onClose()`, or by anything else that closes
     * through `onClose()`; a successful submit does not return here.
     */
    private final Screen parent;

    private int panelLeft;
    private int panelTop;

    private EditBox nameBox;
    private DungeonButton confirmButton;

    public DungeonCreateScreen(Screen parent) {
        super(Component.translatable("lorverel.create.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        panelLeft = (width - PANEL_WIDTH) / 2;
        panelTop = (height - PANEL_HEIGHT) / 2;

        nameBox = new EditBox(font, panelLeft + 10, panelTop + 32, PANEL_WIDTH - 20, 16,
                Component.translatable("lorverel.create.name"));
        nameBox.setMaxLength(48);
        nameBox.setHint(Component.translatable("lorverel.create.name").withStyle(style -> style.withColor(0x707070)));
        // This references `confirmButton` before it is assigned below; that works because the
        // responder runs only on later edits, after `init()` has finished.
        nameBox.setResponder(value -> confirmButton.active = !value.isBlank());
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);

        confirmButton = new DungeonButton(panelLeft + 10, panelTop + PANEL_HEIGHT - 26, 96, 18,
                Component.translatable("lorverel.create.confirm"), button -> submit(), true);
        // A freshly built box is empty, so confirm starts disabled until a non-blank name is
        // typed.
        confirmButton.active = !nameBox.getValue().isBlank();
        addRenderableWidget(confirmButton);
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 106, panelTop + PANEL_HEIGHT - 26, 96, 18,
                Component.translatable("gui.cancel"), button -> onClose()));
    }

    /**
     * Also reached by Enter. Whitespace-only text trims to empty and is ignored without closing.
     */
    private void submit() {
        String name = nameBox.getValue().trim();
        if (name.isEmpty()) {
            return;
        }
        PacketDistributor.sendToServer(AdminActionPayload.create(name));
        // A null screen returns straight to the world rather than to `parent`.
        minecraft.setScreen(null);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter submits only while the confirm button is enabled.
        if ((keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER)
                && confirmButton.active) {
            submit();
            return true;
        }
        // Other keys take the default handling, including Escape, which reaches `onClose()`.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, panelTop + 10, DMStyle.GOLD);
        int textY = panelTop + 54;
        // Wrapped to the panel's inner width and drawn 10 px per line from offset 54, with no cap
        // on how many lines are drawn.
        for (FormattedCharSequence line : font.split(Component.translatable("lorverel.create.hint"), PANEL_WIDTH - 20)) {
            guiGraphics.drawString(font, line, panelLeft + 10, textY, DMStyle.TEXT_MUTED, false);
            textY += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
