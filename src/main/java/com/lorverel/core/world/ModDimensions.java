package com.lorverel.core.world;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's two void dimensions, defined by the data files {@code data/lorverel/dimension/workshop.json}
 * and {@code arena.json}: the Workshop, where operators build dungeons on plots, and the Arena, whose
 * slots hold the running instances.
 */
public final class ModDimensions {

    public static final ResourceKey<Level> WORKSHOP = ResourceKey.create(Registries.DIMENSION, LorveRelAPI.id("workshop"));
    public static final ResourceKey<Level> ARENA = ResourceKey.create(Registries.DIMENSION, LorveRelAPI.id("arena"));

    private ModDimensions() {
    }

    /** The Workshop level, or {@code null} when the server has none (e.g. the datapack was removed). */
    @Nullable
    public static ServerLevel workshop(MinecraftServer server) {
        return server.getLevel(WORKSHOP);
    }

    /** The Arena level, or {@code null} when the server has none. */
    @Nullable
    public static ServerLevel arena(MinecraftServer server) {
        return server.getLevel(ARENA);
    }
}
