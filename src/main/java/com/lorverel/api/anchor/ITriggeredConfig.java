package com.lorverel.api.anchor;

import com.lorverel.api.trigger.ITriggerAction;
import com.lorverel.api.trigger.ITriggerCondition;

import java.util.List;

/**
 * Shared shape for anchor configs that fire when a trigger condition matches: a single {@link ITriggerCondition}
 * plus a list of {@link ITriggerAction}s.
 */
public interface ITriggeredConfig {

    /** When this anchor fires. */
    ITriggerCondition condition();

    /** What it does when triggered. */
    List<ITriggerAction> actions();
}
