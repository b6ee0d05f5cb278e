package com.lorverel.api.client;

import com.lorverel.api.anchor.IAnchorConfig;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;

/**
 * Builds the config screen for an anchor type.
 */
@FunctionalInterface
public interface IAnchorScreenFactory {

    /**
     * Receives the anchor's position and its current config; returns the screen to open.
     */
    Screen create(BlockPos anchorPos, IAnchorConfig config);
}
