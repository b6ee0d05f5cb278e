package com.lorverel.api.trigger;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Descriptor for a kind of trigger action. */
public interface ITriggerActionType {
    /**
     * codec() stores the action's configuration as map fields; id names the kind of action.
     */
    ResourceLocation id();

    Component displayName();

    /** MapCodec for persisting this action's configuration. */
    MapCodec<? extends ITriggerAction> codec();
}
