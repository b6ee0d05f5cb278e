package com.lorverel.api.objective;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Registry descriptor for an objective. */
public interface IObjectiveType {
    /**
     * codec() is a MapCodec, so an objective's fields sit inside an enclosing map.
     */
    ResourceLocation id();
    Component displayName();

    /** MapCodec for serializing this objective type's instances. */
    MapCodec<? extends IObjective> codec();
}
