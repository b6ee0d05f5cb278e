// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Never opened by the stand-in (the inventory verb opens InventoryScreen); kept for the type checks. */
public class CreativeModeInventoryScreen extends Screen {
    private boolean inventoryTab;

    public CreativeModeInventoryScreen() {
        super(Component.translatable("itemGroup.inventory"));
    }

    public boolean isInventoryOpen() {
        return inventoryTab;
    }
}
