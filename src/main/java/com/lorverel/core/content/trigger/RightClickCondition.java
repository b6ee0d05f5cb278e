/*
 * Passes a trigger only when its context names a player; it holds no settings, so CODEC decodes it
 * from an empty map.
 */
package com.lorverel.core.content.trigger;

import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.api.trigger.ITriggerConditionType;
import com.lorverel.api.trigger.TriggerContext;
import com.mojang.serialization.MapCodec;

/** True when the trigger context carries the player who caused it. */
public record RightClickCondition() implements ITriggerCondition {

    public static final MapCodec<RightClickCondition> CODEC = MapCodec.unit(new RightClickCondition());

    @Override
    public ITriggerConditionType type() {
        return CoreTriggerConditions.RIGHT_CLICK;
    }

    @Override
    public boolean test(TriggerContext ctx) {
        // A null player means no one caused this firing, so the condition fails.
        return ctx.player() != null;
    }
}
