package com.lorverel.api.requirement;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Registry descriptor for an entry requirement. */
public interface IEntryRequirementType {
    /**
     * codec() is a MapCodec, so a requirement's fields sit inside an enclosing map.
     */
    ResourceLocation id();
    Component displayName();

    /** MapCodec for serializing this requirement type's instances. */
    MapCodec<? extends IEntryRequirement> codec();
}
