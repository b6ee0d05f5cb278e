package com.lorverel.api.trigger;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Descriptor for a kind of trigger condition. */
public interface ITriggerConditionType {
    /**
     * codec() stores the condition's configuration as map fields; id names the kind of condition.
     */
    ResourceLocation id();

    Component displayName();

    /** MapCodec for persisting this condition's configuration. */
    MapCodec<? extends ITriggerCondition> codec();
}
