package com.lorverel.api.trigger;

/** A live trigger condition. */
public interface ITriggerCondition {
    ITriggerConditionType type();
    /**
     * test gets the same TriggerContext as actions, so player() may be null.
     */
    boolean test(TriggerContext ctx);
}
