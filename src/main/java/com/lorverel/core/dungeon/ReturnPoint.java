package com.lorverel.core.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Where a player stood before the mod moved them: dimension, position and facing. */
public record ReturnPoint(ResourceKey<Level> dimension, Vec3 pos, float yRot, float xRot) {

    /** Saved with the player, so these keys must not change. */
    public static final Codec<ReturnPoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(ReturnPoint::dimension),
            Vec3.CODEC.fieldOf("pos").forGetter(ReturnPoint::pos),
            Codec.FLOAT.optionalFieldOf("yaw", 0F).forGetter(ReturnPoint::yRot),
            Codec.FLOAT.optionalFieldOf("pitch", 0F).forGetter(ReturnPoint::xRot)
    ).apply(instance, ReturnPoint::new));

    /**
     * The attachment's default, only reached by reading a point that was never set; the service
     * always checks for one first.
     */
    public static ReturnPoint overworldOrigin() {
        return new ReturnPoint(Level.OVERWORLD, Vec3.ZERO, 0F, 0F);
    }
}
