// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public class Attribute {
    private final String descriptionId;
    private final double min, max;

    /** Stand-in constructor: the allowed range (base values come with each entity type). */
    public Attribute(String descriptionId, double min, double max) {
        this.descriptionId = descriptionId;
        this.min = min;
        this.max = max;
    }

    public double sanitizeValue(double value) { return Mth.clamp(value, min, max); }
}
