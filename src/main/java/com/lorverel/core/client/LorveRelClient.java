/*
 * Wires the client side to its screens through two registration points. init binds three core
 * anchor type ids to settings-screen factories in LorveRelClientAPI, and
 * ClientPayloadHandlers.handleOpenConfig looks those up when the server sends an encoded config.
 * registerMenuScreens handles the door and loot types, which open through a server-side menu
 * instead.
 */
package com.lorverel.core.client;

import com.lorverel.api.client.LorveRelClientAPI;
import com.lorverel.core.client.screen.DoorConfigScreen;
import com.lorverel.core.client.screen.FinishConfigScreen;
import com.lorverel.core.client.screen.LootConfigScreen;
import com.lorverel.core.client.screen.SpawnerConfigScreen;
import com.lorverel.core.client.screen.StartConfigScreen;
import com.lorverel.core.content.anchor.CoreAnchorTypes;
import com.lorverel.core.content.anchor.FinishConfig;
import com.lorverel.core.content.anchor.SpawnerConfig;
import com.lorverel.core.content.anchor.StartConfig;
import com.lorverel.core.registration.ModMenus;

import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-side wiring. */
public final class LorveRelClient {
    private LorveRelClient() {}

    public static void init() {
        // Register the on-anchor settings screens. (Container screens for the DOOR/LOOT
        // menu types are registered in registerMenuScreens.)
        LorveRelClientAPI.registerAnchorScreen(CoreAnchorTypes.SPAWNER_ID,
                (pos, config) -> new SpawnerConfigScreen(pos, (SpawnerConfig) config));
        // Each factory casts the config to its type's class, so a config registered under this id
        // that decodes to another class would throw when its screen is built.
        LorveRelClientAPI.registerAnchorScreen(CoreAnchorTypes.FINISH_ID,
                (pos, config) -> new FinishConfigScreen(pos, (FinishConfig) config));
        LorveRelClientAPI.registerAnchorScreen(CoreAnchorTypes.START_ID,
                (pos, config) -> new StartConfigScreen(pos, (StartConfig) config));
    }

    /** Binds the door and loot menu types to their screens. */
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // The constructor reference builds the screen when the client opens a menu of this type
        // sent by the server.
        event.register(ModMenus.DOOR.get(), DoorConfigScreen::new);
        event.register(ModMenus.LOOT.get(), LootConfigScreen::new);
    }
}
