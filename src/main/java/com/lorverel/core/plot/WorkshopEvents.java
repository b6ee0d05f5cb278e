package com.lorverel.core.plot;

import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.data.RewardCacheSavedData;
import com.lorverel.core.registration.ModBlocks;
import com.lorverel.core.world.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Workshop block events: placements grow a plot's built bounds, broken anchors leave the reward cache. */
public final class WorkshopEvents {

    private WorkshopEvents() {
    }

    /** A block placed inside a Workshop plot grows that dungeon's built bounds (saved). */
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !ModDimensions.WORKSHOP.equals(level.dimension())) {
            return;
        }
        BlockPos pos = event.getPos();
        DungeonSavedData data = DungeonSavedData.get(level.getServer());
        // Outside every plot nothing is recorded; with overlapping plots the first one wins.
        data.all().stream()
                .filter(dungeon -> dungeon.getPlot().contains(pos))
                .findFirst()
                .ifPresent(dungeon -> {
                    dungeon.encapsulateBuilt(pos);
                    data.setDirty();
                });
    }

    /**
     * A broken Workshop anchor drops its entry from the reward cache. The event fires before the block
     * goes; an anchor that was not a loot anchor has no entry, and removing it changes nothing.
     */
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && ModDimensions.WORKSHOP.equals(level.dimension())
                && event.getState().is(ModBlocks.ANCHOR.get())) {
            RewardCacheSavedData.removeAnchorAt(level, event.getPos());
        }
    }
}
