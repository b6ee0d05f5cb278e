package com.lorverel.api.anchor;

import com.lorverel.api.trigger.TriggerContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of anchor: a block an author places to mark a spot inside a dungeon. Each anchor type defines its own
 * config record and behaviour.
 */
public interface IAnchorType {

    /**
     * Key for this type in LorveRelAPI.ANCHOR_TYPES. An anchor config's "type" field resolves
     * through it, so changing it makes stored configs for this type no longer resolve.
     */
    ResourceLocation id();

    /** Human-readable name of this anchor type. */
    Component displayName();

    /** Codec for this anchor's config record. */
    MapCodec<? extends IAnchorConfig> configCodec();

    /** A fresh, blank config record for this anchor type. */
    IAnchorConfig createDefaultConfig();

    /** Called when an instance of this anchor starts in a run. Does nothing by default. */
    default void onInstanceStart(TriggerContext context, IAnchorConfig rawConfig) {}

    /**
     * Called when a player right-clicks an instance of this anchor during a run. Returning true consumes the
     * interaction; the default returns false.
     */
    default boolean onInstanceRightClick(TriggerContext context, IAnchorConfig rawConfig, BlockPos instancePos) {
        return false;
    }

    /** Config menu for this anchor type, or null if it has none. */
    default @Nullable MenuProvider createMenuProvider(IAnchorConfig rawConfig, BlockPos pos) {
        return null;
    }
}
