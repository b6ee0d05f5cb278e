// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.core;

/** The registries given to codecs; the stand-in's registries are all static (BuiltInRegistries). */
public interface RegistryAccess extends HolderLookup.Provider {
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> root) { return new Frozen() {}; }

    interface Frozen extends RegistryAccess {}
}
