/*
 * Holds static handlers for NeoForge client events: registering the menu key, polling it once per
 * tick, clearing the card image cache on logout, and adding a menu button to inventory screens.
 * The key and the button both open the dungeon menu through DungeonMenuScreen.requestOpen.
 */
package com.lorverel.core.client;

import com.lorverel.core.client.screen.DungeonMenuScreen;
import com.lorverel.core.client.widget.InventoryDungeonButton;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Keybind, key-press handling, the inventory button and client-side cache cleanup. */
public final class LorveRelClientEvents {
    private LorveRelClientEvents() {}

    /**
     * Defaults to the J key under the mod's own category; both names are translation keys.
     */
    public static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.lorverel.open_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_J,
            "key.categories.lorverel");

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU);
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean pressed = false;
        // Draining every queued click means several presses in one tick open the menu at most
        // once, and none carry over to later ticks.
        while (OPEN_MENU.consumeClick()) {
            pressed = true;
        }
        // Only open in-world, and never on top of another screen.
        if (pressed && minecraft.player != null && minecraft.screen == null) {
            // A press made while a screen is open is already consumed above, so it is discarded
            // rather than acted on later.
            DungeonMenuScreen.requestOpen();
        }
    }

    /** Drop cached card textures when leaving a world, so stale images never reappear. */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing also empties the set of pending requests, so textures are requested again in
        // the next world.
        CardImageCache.clear();
    }

    /** Adds the dungeon menu button onto the (survival/creative) inventory screen. */
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Both the survival and the creative inventory classes are checked; every other screen is
        // left as it was.
        if (!(event.getScreen() instanceof InventoryScreen) && !(event.getScreen() instanceof CreativeModeInventoryScreen)) {
            return;
        }
        // Init.Post fires each time the screen's widgets are built, so the button is added again
        // on every rebuild.
        event.addListener(new InventoryDungeonButton(event.getScreen(),
                Component.translatable("lorverel.menu.button"),
                button -> DungeonMenuScreen.requestOpen()));
    }
}
