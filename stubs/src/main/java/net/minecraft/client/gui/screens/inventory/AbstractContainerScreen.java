// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** A screen over a client menu; slot clicks go through the game mode to the player's (server) menu. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = findSlot(mouseX, mouseY);
        // Only slot items and their counts are drawn here; the game also highlights the hovered
        // slot and draws the stack carried on the cursor.
        for (Slot slot : menu.slots) {
            graphics.renderItem(slot.getItem(), slot.x, slot.y);
            graphics.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty()) graphics.renderTooltip(font, hoveredSlot.getItem(), x, y);
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= -1 && y >= -1 && x < 17 && y < 17) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only single clicks are handled; the game's drag-splitting, double-click collecting and
        // creative middle-click cloning do not happen here.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        int slotId = slot != null ? slot.index : outside ? -999 : -1;
        if (slotId != -1) slotClicked(slot, slotId, button, slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(@Nullable Slot slot, int slotId, int mouseButton, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
    }

    /** Stand-in: a left click on the slot's centre with shift held. */
    public void shiftClick(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) {
            System.out.println("[error] No slot " + slotIndex);
            return;
        }
        Slot slot = menu.slots.get(slotIndex);
        shiftDown = true;
        try {
            mouseClicked(leftPos + slot.x + 8, topPos + slot.y + 8, 0);
        } finally {
            shiftDown = false;
        }
    }

    /** Closes along with the player's menu when the server has closed or replaced it. */
    @Override
    public void tick() {
        // In the game, tick runs containerTick while the player is alive, and a close packet from
        // the server shuts the screen; here a changed menu id closes it instead.
        if (minecraft.player.containerMenu.containerId != menu.containerId) minecraft.setScreen(null);
        else containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void printState(int mouseX, int mouseY) {
        super.printState(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (!slot.getItem().isEmpty()) System.out.println("  slot " + slot.index + " @" + (leftPos + slot.x) + "," + (topPos + slot.y) + ": " + describe(slot.getItem()));
        }
        ItemStack carried = minecraft.player.containerMenu.getCarried();
        if (!carried.isEmpty()) System.out.println("  carried: " + describe(carried));
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + stack.getHoverName().getString();
    }
}
