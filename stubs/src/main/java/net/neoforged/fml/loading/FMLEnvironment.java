// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in game always runs a client with its integrated server. */
    public static final Dist dist = Dist.CLIENT;
}
