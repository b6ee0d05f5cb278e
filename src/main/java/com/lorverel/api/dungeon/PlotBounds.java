package com.lorverel.api.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

/**
 * One plot of the plot grid: its index and its inclusive min/max corners. The same grid holds the
 * Workshop plots (by plot index) and the arena slots (by slot index).
 */
public record PlotBounds(int index, BlockPos min, BlockPos max) {

    /** Stored with every dungeon under "plot", so these keys must not change. */
    public static final Codec<PlotBounds> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("index").forGetter(PlotBounds::index),
            BlockPos.CODEC.fieldOf("min").forGetter(PlotBounds::min),
            BlockPos.CODEC.fieldOf("max").forGetter(PlotBounds::max)
    ).apply(instance, PlotBounds::new));

    /** Whether {@code pos} lies in the plot; both corners are inside. */
    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /** Width along X in blocks; min 0 and max 767 give 768. */
    public int sizeX() {
        return max.getX() - min.getX() + 1;
    }
}
