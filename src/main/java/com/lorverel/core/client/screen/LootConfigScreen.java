/*
 * Shows a LootMenu container and overlays a drop chance of 0 to 100 on each loot slot. Chances
 * live in a local array, copied once from the menu data on the first container tick. Scrolling
 * over a loot slot changes its chance, by 5 or by 1 with Shift held. The save button sends every
 * chance, with the menu's anchor position, in a SaveLootChancesPayload. Closing the screen does
 * the same once the array has been filled.
 */
package com.lorverel.core.client.screen;

import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.content.anchor.LootConfig;
import com.lorverel.core.menu.LootMenu;
import com.lorverel.core.network.SaveLootChancesPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Authoring screen for a loot anchor: the container's slots plus a per-slot drop chance, adjusted
 * with the mouse wheel over a slot and saved on close or with the save button.
 */
public class LootConfigScreen extends AbstractContainerScreen<LootMenu> {
    private static final int WHEEL_STEP = 5;
    /**
     * Step used while Shift is held, for exact values.
     */
    private static final int WHEEL_STEP_PRECISE = 1;

    /**
     * Client-side working copy indexed by menu slot index, kept within 0 to 100.
     */
    private final int[] chances = new int[LootConfig.SLOTS];
    /**
     * Guards onClose, so a screen closed before its first tick does not send an unfilled all-zero
     * array.
     */
    private boolean chancesInitialized;

    public LootConfigScreen(LootMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 192;
        // Puts the inventory label at y 96, just above the grid drawn from y 107.
        this.inventoryLabelY = 96;
    }

    @Override
    protected void init() {
        super.init();
        // The 60-px button placed at imageWidth - 68 leaves an 8-px right margin.
        DungeonButton save = new DungeonButton(this.leftPos + this.imageWidth - 68, this.topPos + 76,
                60, 14, Component.translatable("lorverel.screen.save"), button -> saveChances(), true);
        save.setTooltip(Tooltip.create(Component.translatable("lorverel.loot.save.tooltip")));
        addRenderableWidget(save);
    }

    /** Copies the chances from the menu data on the first tick, clamped to 0..100. */
    @Override
    protected void containerTick() {
        super.containerTick();
        // Copies only once, so later changes in the menu data never overwrite edits made with the
        // wheel.
        if (this.chancesInitialized) {
            return;
        }
        this.chancesInitialized = true;
        for (int slot = 0; slot < LootConfig.SLOTS; slot++) {
            this.chances[slot] = Mth.clamp(this.menu.data().get(slot), 0, 100);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int slot = hoveredLootSlot();
        if (slot >= 0 && scrollY != 0) {
            // Example: 100 scrolled down once gives 95, or 99 with Shift; scrolling down at 0
            // stays at 0.
            int step = hasShiftDown() ? WHEEL_STEP_PRECISE : WHEEL_STEP;
            this.chances[slot] = Mth.clamp(this.chances[slot] + (scrollY > 0 ? step : -step), 0, 100);
            // Consumes the scroll so the parent class does not also handle it.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private int hoveredLootSlot() {
        Slot slot = this.hoveredSlot;
        // Only slots whose index is below LootConfig.SLOTS count as loot slots; any other slot, or
        // none, gives -1.
        return slot != null && slot.index < LootConfig.SLOTS ? slot.index : -1;
    }

    /** Sends the current chances to the server. */
    private void saveChances() {
        // Boxed in slot-index order, so position i in the list is slot i's chance.
        List<Integer> values = new ArrayList<>(LootConfig.SLOTS);
        for (int chance : this.chances) {
            values.add(chance);
        }
        PacketDistributor.sendToServer(new SaveLootChancesPayload(this.menu.anchorPos(), values));
    }

    @Override
    public void onClose() {
        if (this.chancesInitialized) {
            saveChances();
        }
        super.onClose();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderChances(guiGraphics);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    private void renderChances(GuiGraphics guiGraphics) {
        guiGraphics.pose().pushPose();
        // Raising z by 300 draws the numbers above the slot items.
        guiGraphics.pose().translate(0.0F, 0.0F, 300.0F);
        for (int slot = 0; slot < LootConfig.SLOTS; slot++) {
            // A 100% chance shows no number, so only reduced chances stand out.
            if (this.chances[slot] == 100) {
                continue;
            }
            String value = Integer.toString(this.chances[slot]);
            // Maps a slot index to a 9-wide grid, e.g. slot 10 is column 1, row 1, at leftPos +
            // 26, topPos + 39.
            int slotLeft = this.leftPos + 8 + (slot % 9) * 18;
            int slotTop = this.topPos + 21 + (slot / 9) * 18;
            // Backing box 1 px larger than the text on each side and 9 px tall, so the number
            // reads over the item.
            guiGraphics.fill(slotLeft - 1, slotTop - 1, slotLeft + this.font.width(value) + 1,
                    slotTop + 8, 0xD0101014);
            // A zero chance is drawn in the error color.
            int color = this.chances[slot] == 0 ? DMStyle.ERROR : DMStyle.GOLD;
            guiGraphics.drawString(this.font, value, slotLeft, slotTop, color, false);
        }
        guiGraphics.pose().popPose();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blitSprite(DMStyle.PANEL, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);
        // Grids start at y 21 with 3 rows, at 107 with 3 rows and at 167 with 1 row. The first
        // matches the positions renderChances uses for loot slots.
        drawSlotGrid(guiGraphics, 21, 3);
        drawSlotGrid(guiGraphics, 107, 3);
        drawSlotGrid(guiGraphics, 167, 1);
    }

    private void drawSlotGrid(GuiGraphics guiGraphics, int top, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                // Each 18-px cell starts 1 px before the slot's item position, framing it.
                guiGraphics.blitSprite(DMStyle.CARD, this.leftPos + 7 + col * 18, this.topPos + top - 1 + row * 18, 18, 18);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, DMStyle.GOLD, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                DMStyle.TEXT_MUTED, false);
        int slot = hoveredLootSlot();
        // Shows the hovered slot's exact chance, otherwise a general hint.
        Component hint = slot >= 0
                ? Component.translatable("lorverel.loot.chance.value", this.chances[slot])
                : Component.translatable("lorverel.loot.chances");
        // Label coordinates are relative to the panel. The hint is cut to imageWidth - 84 = 92 px
        // and drawn at y 80, beside the save button.
        guiGraphics.drawString(this.font, this.font.plainSubstrByWidth(hint.getString(), this.imageWidth - 84),
                8, this.imageHeight - 112, slot >= 0 ? DMStyle.GOLD : DMStyle.TEXT_MUTED, false);
    }
}
