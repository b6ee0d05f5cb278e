// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: commands, ticks, players, blocks, chunks, screens. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
