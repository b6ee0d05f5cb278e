/*
 * Client screen for a door key menu that edits two door corners and a consume flag. Each setting
 * starts as the server's value in menu.data() and is replaced by a local field once the player
 * presses its button; effectiveConsume and effectiveCorner merge the two. Each press rebuilds the
 * full settings from the merged values and sends them in one SaveDoorSettingsPayload. render and
 * renderLabels redraw the consume label and the corner text from the same merged values on every
 * frame.
 */
package com.lorverel.core.client.screen;

import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.menu.DoorKeyMenu;
import com.lorverel.core.network.SaveDoorSettingsPayload;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Magic door settings. The two corner markers are stored relative to the door's anchor and can be
 * set to the player's current position; the consume option toggles whether the key is used up.
 * Every change is sent to the server immediately.
 */
public class DoorConfigScreen extends AbstractContainerScreen<DoorKeyMenu> {
    /**
     * Null means the player has not changed this value on this screen, so the synchronized menu
     * data is used instead.
     */
    @Nullable
    private BlockPos localCorner1, localCorner2;
    @Nullable
    private Boolean localConsume;

    public DoorConfigScreen(DoorKeyMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 176;
        imageHeight = 174;
        // The player inventory label sits just above the inventory grid that renderBg draws from y
        // 91.
        inventoryLabelY = 80;
    }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(new DungeonButton(leftPos + 8, topPos + 18, 70, 14,
                Component.translatable("lorverel.door.marker1"), btn -> {
                    localCorner1 = playerOffset();
                    sendSettings();
                }));
        addRenderableWidget(new DungeonButton(leftPos + 8, topPos + 36, 70, 14,
                Component.translatable("lorverel.door.marker2"), btn -> {
                    localCorner2 = playerOffset();
                    sendSettings();
                }));
        // The render loop finds this button by its x of leftPos + 100, so no other DungeonButton
        // may share that x.
        DungeonButton consume = new DungeonButton(leftPos + 100, topPos + 18, 68, 14,
                Component.empty(), btn -> {
                    // The toggle works from the effective value, so the first press flips the
                    // server's current setting.
                    localConsume = !effectiveConsume();
                    sendSettings();
                });
        consume.setTooltip(Tooltip.create(Component.translatable("lorverel.door.consume.tooltip")));
        addRenderableWidget(consume);
        consume.setMessage(consumeLabel());
    }

    private boolean effectiveConsume() {
        return localConsume != null ? localConsume : menu.data().get(0) == 1;
    }

    @Nullable
    private BlockPos effectiveCorner(int flagIndex, @Nullable BlockPos local) {
        if (local != null) return local;
        if (menu.data().get(flagIndex) == 0) return null;
        return new BlockPos(menu.data().get(flagIndex + 1), menu.data().get(flagIndex + 2),
                menu.data().get(flagIndex + 3));
    }

    private Component consumeLabel() {
        return Component.translatable(effectiveConsume()
                ? "lorverel.door.consume.yes"
                : "lorverel.door.consume.no");
    }

    private BlockPos playerOffset() {
        // This is an offset from the anchor, not a world position: a player at (105, 64, 200) with
        // the anchor at (100, 60, 200) gives (5, 4, 0).
        return minecraft.player.blockPosition().subtract(menu.anchorPos());
    }

    private void sendSettings() {
        // Every field is sent, with unchanged ones taken from menu data, so setting one corner
        // does not clear the other corner or the consume flag.
        PacketDistributor.sendToServer(new SaveDoorSettingsPayload(menu.anchorPos(),
                effectiveConsume(),
                Optional.ofNullable(effectiveCorner(1, localCorner1)),
                Optional.ofNullable(effectiveCorner(5, localCorner2))));
    }

    // The consume label reflects synchronized menu data; re-sync it each frame so it follows
    // server-side changes instead of being frozen at creation time.
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (var child : children()) {
            if (child instanceof DungeonButton btn && btn.getX() == leftPos + 100) {
                btn.setMessage(consumeLabel());
            }
        }
        // Drawn last so the tooltip for a hovered slot appears above the rest of the screen.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blitSprite(DMStyle.PANEL, leftPos, topPos, imageWidth, imageHeight);
        guiGraphics.blitSprite(DMStyle.CARD, leftPos + 79, topPos + 39, 18, 18);
        // Three rows of nine cards make the main inventory grid. The hotbar then sits at y 149,
        // four pixels below the grid's end at 91 + 3 * 18 = 145.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                guiGraphics.blitSprite(DMStyle.CARD, leftPos + 7 + col * 18,
                        topPos + 91 + row * 18, 18, 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            guiGraphics.blitSprite(DMStyle.CARD, leftPos + 7 + col * 18, topPos + 149, 18, 18);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Coordinates here are relative to leftPos and topPos, unlike the widget positions set in
        // init.
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, DMStyle.GOLD, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY,
                DMStyle.TEXT_MUTED, false);
        guiGraphics.drawString(font, Component.translatable("lorverel.door.key"),
                76, 30, DMStyle.TEXT_MUTED, false);
        BlockPos c1 = effectiveCorner(1, localCorner1);
        BlockPos c2 = effectiveCorner(5, localCorner2);
        guiGraphics.drawString(font, cornerText(1, c1), 8, 56, DMStyle.TEXT_MUTED, false);
        guiGraphics.drawString(font, cornerText(2, c2), 8, 66, DMStyle.TEXT_MUTED, false);
    }

    private Component cornerText(int index, @Nullable BlockPos corner) {
        // An unset corner shows the unset text with its number instead of coordinates.
        if (corner == null) {
            return Component.translatable("lorverel.door.corner.unset", index);
        }
        return Component.translatable("lorverel.door.corner", index,
                corner.getX() + ", " + corner.getY() + ", " + corner.getZ());
    }
}
