package com.lorverel.core.plot;

import com.lorverel.api.dungeon.PlotBounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The plot grid. Workshop plots are laid out by plot index and arena slots by slot index on the same
 * grid, so a slot has exactly the shape of a plot and a plot copies into it by one offset.
 *
 * <p>Plots are {@link #PLOT_SIZE} blocks square, chunk-aligned, {@link #PLOT_SPACING} blocks apart
 * (a 256-block gap of untouched chunks between neighbours), {@link #PLOTS_PER_ROW} to a row along +X,
 * rows stacked along +Z. A plot spans the whole height of the void dimensions.
 */
public final class PlotManager {

    /**
     * Width and depth of a plot. Over 512, so a plot without built bounds copies only its platform,
     * yet 48 x 48 chunks keeps a whole plot under the 4096-chunk cap of a saved arena region.
     */
    public static final int PLOT_SIZE = 768;
    /** Distance between the min corners of neighbouring plots; a multiple of 16. */
    public static final int PLOT_SPACING = 1024;
    public static final int PLOTS_PER_ROW = 64;
    /** Height range of the void dimension type (min_y -64, height 384). */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    /** The platform is one layer at this height; players arrive standing on it. */
    public static final int PLATFORM_Y = 64;
    /** Half-width of the platform around the plot centre: 7 gives a 15 x 15 floor. */
    public static final int PLATFORM_RADIUS = 7;

    private PlotManager() {
    }

    /** The plot (or arena slot) with this index. Index 1 spans x 1024..1791, z 0..767. */
    public static PlotBounds boundsFor(int index) {
        int x = (index % PLOTS_PER_ROW) * PLOT_SPACING;
        int z = (index / PLOTS_PER_ROW) * PLOT_SPACING;
        return new PlotBounds(index, new BlockPos(x, MIN_Y, z),
                new BlockPos(x + PLOT_SIZE - 1, MAX_Y, z + PLOT_SIZE - 1));
    }

    /**
     * Where a player arrives on the plot: the block above the platform centre. Taken from the plot's
     * own corners, so a plot stored with another size still gets its own centre.
     */
    public static BlockPos entryPos(PlotBounds plot) {
        return new BlockPos(centerX(plot), PLATFORM_Y + 1, centerZ(plot));
    }

    /** The platform floor around the plot centre, one block high. */
    public static BoundingBox platformBounds(PlotBounds plot) {
        int cx = centerX(plot);
        int cz = centerZ(plot);
        return new BoundingBox(cx - PLATFORM_RADIUS, PLATFORM_Y, cz - PLATFORM_RADIUS,
                cx + PLATFORM_RADIUS, PLATFORM_Y, cz + PLATFORM_RADIUS);
    }

    // For plot 0 (0..767) the centre is 384.
    private static int centerX(PlotBounds plot) {
        return (plot.min().getX() + plot.max().getX() + 1) / 2;
    }

    private static int centerZ(PlotBounds plot) {
        return (plot.min().getZ() + plot.max().getZ() + 1) / 2;
    }
}
