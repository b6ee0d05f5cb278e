package com.lorverel.api.trigger;

/** A live trigger action. */
public interface ITriggerAction {
    ITriggerActionType type();
    /**
     * execute may get a context with no player, so check player() before using it.
     */
    void execute(TriggerContext ctx);
}
