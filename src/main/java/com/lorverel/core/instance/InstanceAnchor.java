package com.lorverel.core.instance;

import com.lorverel.api.anchor.IAnchorConfig;

import net.minecraft.core.BlockPos;

/**
 * One anchor copied into a live instance, paired with its world position and a per-instance
 * fired flag.
 */
public final class InstanceAnchor {

    private final BlockPos pos;
    private final IAnchorConfig config;
    /**
     * Starts false and can only be set, never cleared, so each copy fires at most once per
     * instance.
     */
    private boolean fired;

    public InstanceAnchor(BlockPos pos, IAnchorConfig config) {
        this.pos = pos;
        this.config = config;
    }

    public BlockPos pos() { return pos; }
    public IAnchorConfig config() { return config; }
    public boolean hasFired() { return fired; }
    public void markFired() { fired = true; }
}
