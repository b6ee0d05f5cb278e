// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted by Minecraft.disconnect() when the client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
