/*
 * Holds the finish anchor's radius, kept inside the same 1-32 range by the codec, the constructor
 * and the setter, so a stored value always encodes back.
 */
package com.lorverel.core.content.anchor;

import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.Mth;

/**
 * Config of the {@code finish_point} anchor: {@code radius} in blocks (1-32,
 * default 2).
 */
public final class FinishConfig implements IAnchorConfig {

    /**
     * A missing radius decodes as 2, while an out-of-range one such as 50 fails decoding instead
     * of being clamped.
     */
    public static final MapCodec<FinishConfig> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(1, 32).optionalFieldOf("radius", 2).forGetter(FinishConfig::getRadius)
    ).apply(instance, FinishConfig::new));

    /** Radius in blocks, clamped to 1-32. */
    private int radius;

    public FinishConfig(int radius) {
        // Direct construction skips the codec's range check, so clamp here: 40 becomes 32 and 0
        // becomes 1.
        this.radius = Mth.clamp(radius, 1, 32);
    }

    public static FinishConfig createDefault() {
        return new FinishConfig(2);
    }

    @Override
    public IAnchorType type() {
        return CoreAnchorTypes.FINISH;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        // Same clamp as the constructor, so setRadius(-5) stores 1.
        this.radius = Mth.clamp(radius, 1, 32);
    }
}
