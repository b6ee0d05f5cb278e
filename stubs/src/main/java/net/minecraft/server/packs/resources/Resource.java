// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.packs.resources;

import java.net.URL;

/** A resource found on the classpath. */
public class Resource {
    public Resource(URL url) {}
}
