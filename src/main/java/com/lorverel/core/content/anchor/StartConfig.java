package com.lorverel.core.content.anchor;

import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Direction;

/**
 * Config of the {@code start_point} anchor: one horizontal {@link Direction}
 * ({@code facing}, default NORTH).
 */
public final class StartConfig implements IAnchorConfig {

    /**
     * Decoding accepts UP and DOWN; the constructor turns them into NORTH, so such data loads as
     * NORTH instead of failing.
     */
    public static final MapCodec<StartConfig> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Direction.CODEC.optionalFieldOf("facing", Direction.NORTH).forGetter(StartConfig::getFacing)
    ).apply(instance, StartConfig::new));

    /** Horizontal facing of the entry; a vertical direction falls back to NORTH. */
    private Direction facing;

    public StartConfig(Direction facing) {
        this.facing = facing.getAxis().isVertical() ? Direction.NORTH : facing;
    }

    public static StartConfig createDefault() {
        return new StartConfig(Direction.NORTH);
    }

    @Override
    public IAnchorType type() {
        return CoreAnchorTypes.START;
    }

    public Direction getFacing() {
        return facing;
    }

    /**
     * Same fallback as the constructor, so facing is always horizontal.
     */
    public void setFacing(Direction facing) {
        this.facing = facing.getAxis().isVertical() ? Direction.NORTH : facing;
    }
}
