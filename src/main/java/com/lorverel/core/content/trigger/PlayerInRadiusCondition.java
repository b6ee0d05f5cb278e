/*
 * Decides whether a trigger fires by asking the level for the nearest player around the trigger's
 * anchor block, using a radius read from data through CODEC.
 */
package com.lorverel.core.content.trigger;

import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.api.trigger.ITriggerConditionType;
import com.lorverel.api.trigger.TriggerContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

/** True while any player is within {@code radius} blocks of the trigger. */
public record PlayerInRadiusCondition(double radius) implements ITriggerCondition {

    /**
     * A missing radius decodes as 8 blocks; a value outside 0.5 to 128 fails decoding rather than
     * being clamped.
     */
    public static final MapCodec<PlayerInRadiusCondition> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.doubleRange(0.5D, 128.0D).optionalFieldOf("radius", 8.0D)
                    .forGetter(PlayerInRadiusCondition::radius))
            .apply(inst, PlayerInRadiusCondition::new));

    @Override
    public ITriggerConditionType type() {
        return CoreTriggerConditions.PLAYER_IN_RADIUS;
    }

    @Override
    public boolean test(TriggerContext ctx) {
        BlockPos p = ctx.anchorPos();
        // Measures from the block's centre, so radius 8 at anchor 10,64,10 reaches players within
        // 8 blocks of 10.5,64.5,10.5.
        return ctx.level().getNearestPlayer(p.getX() + 0.5D, p.getY() + 0.5D, p.getZ() + 0.5D, radius, false)
                != null;
    }
}
