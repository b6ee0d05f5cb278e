/*
 * Passes a trigger whenever the anchor block receives a redstone signal from any neighbour, and
 * holds no settings of its own.
 */
package com.lorverel.core.content.trigger;

import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.api.trigger.ITriggerConditionType;
import com.lorverel.api.trigger.TriggerContext;
import com.mojang.serialization.MapCodec;

/** True while the trigger block is being powered by redstone. */
public record RedstoneCondition() implements ITriggerCondition {

    /**
     * Decodes from an empty map because there are no fields to read or write.
     */
    public static final MapCodec<RedstoneCondition> CODEC = MapCodec.unit(new RedstoneCondition());

    @Override
    public ITriggerConditionType type() {
        return CoreTriggerConditions.REDSTONE;
    }

    @Override
    public boolean test(TriggerContext ctx) {
        return ctx.level().hasNeighborSignal(ctx.anchorPos());
    }
}
