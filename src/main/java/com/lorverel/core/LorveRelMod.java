/*
 * Mod entry point that wires everything up during construction. It fills the built-in content
 * registries, attaches deferred registers to the mod bus, and subscribes static handlers from the
 * instance, workshop, command and networking code to the mod and game buses. Client listeners are
 * added only when running on the client distribution.
 */
package com.lorverel.core;

import com.lorverel.core.client.LorveRelClient;
import com.lorverel.core.client.LorveRelClientEvents;
import com.lorverel.core.command.LorveRelCommand;
import com.lorverel.core.content.anchor.CoreAnchorTypes;
import com.lorverel.core.content.objective.CoreObjectives;
import com.lorverel.core.content.requirement.CoreRequirements;
import com.lorverel.core.content.trigger.CoreTriggerActions;
import com.lorverel.core.content.trigger.CoreTriggerConditions;
import com.lorverel.core.data.CardImageStore;
import com.lorverel.core.instance.InstanceEvents;
import com.lorverel.core.network.ModNetworking;
import com.lorverel.core.plot.WorkshopEvents;
import com.lorverel.core.plot.WorkshopScanner;
import com.lorverel.core.registration.ModAttachments;
import com.lorverel.core.registration.ModBlockEntities;
import com.lorverel.core.registration.ModBlocks;
import com.lorverel.core.registration.ModCreativeTabs;
import com.lorverel.core.registration.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@Mod("lorverel")
public class LorveRelMod {
    public LorveRelMod(IEventBus modEventBus) {
        // Register all built-in implementations first
        CoreTriggerConditions.register();
        CoreTriggerActions.register();
        CoreAnchorTypes.register();
        CoreRequirements.register();
        CoreObjectives.register();

        // Deferred registers must be attached to the mod bus here, during construction, so their
        // entries are created when the registry events fire.
        ModAttachments.REGISTER.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.ITEMS.register(modEventBus);
        ModBlockEntities.REGISTER.register(modEventBus);
        ModCreativeTabs.REGISTER.register(modEventBus);
        ModMenus.REGISTER.register(modEventBus);

        // The event each listener handles is taken from the method's parameter type, so that
        // method's signature fixes which event it receives.
        modEventBus.addListener(ModNetworking::register);

        // Keeps client-only listeners off a dedicated server so client classes are not loaded
        // there.
        if (FMLEnvironment.dist.isClient()) {
            // Client init goes through enqueueWork so it runs on the main thread after the
            // parallel setup phase, not on a setup worker thread.
            modEventBus.addListener((final FMLClientSetupEvent e) -> e.enqueueWork(LorveRelClient::init));
            modEventBus.addListener(LorveRelClient::registerMenuScreens);
            modEventBus.addListener(LorveRelClientEvents::registerKeyMappings);
            NeoForge.EVENT_BUS.addListener(LorveRelClientEvents::onClientTick);
            NeoForge.EVENT_BUS.addListener(LorveRelClientEvents::onScreenInit);
            NeoForge.EVENT_BUS.addListener(LorveRelClientEvents::onLoggingOut);
        }

        // Game-bus listeners for commands, server ticking and startup handling of dungeon
        // instances.
        NeoForge.EVENT_BUS.addListener(LorveRelCommand::register);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onServerStarted);
        // Each server start empties the card image cache, so images from an earlier session are
        // not reused.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> CardImageStore.clearCache());

        // Player lifecycle
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onPlayerChangedDimension);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(InstanceEvents::onLivingDeath);

        // Workshop
        NeoForge.EVENT_BUS.addListener(WorkshopEvents::onBlockPlaced);
        NeoForge.EVENT_BUS.addListener(WorkshopEvents::onBlockBroken);
        NeoForge.EVENT_BUS.addListener(WorkshopScanner::onChunkUnload);
    }
}
