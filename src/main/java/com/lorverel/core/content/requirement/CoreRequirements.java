/*
 * Creates the four entry-requirement types and adds them to the shared requirement-type registry
 * when register() is called. Each type carries its id, a translatable name and the codec that
 * decodes its requirement record, and each record returns its matching constant from type(). The
 * constants exist as soon as the class loads, but they reach the registry only through register().
 */
package com.lorverel.core.content.requirement;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Registers this pack's entry-requirement types. */
public final class CoreRequirements {

    /**
     * Each path becomes both the id from LorveRelAPI.id and a key suffix. For example,
     * "xp_level" gives the display key lorverel.requirement_type.xp_level.
     */
    public static final IEntryRequirementType ITEM = type("item", ItemRequirement.CODEC);
    public static final IEntryRequirementType XP_LEVEL = type("xp_level", XpLevelRequirement.CODEC);
    public static final IEntryRequirementType COMPLETED_DUNGEON =
            type("completed_dungeon", CompletedDungeonRequirement.CODEC);
    public static final IEntryRequirementType COOLDOWN = type("cooldown", CooldownRequirement.CODEC);

    public static void register() {
        LorveRelAPI.ENTRY_REQUIREMENT_TYPES.register(ITEM);
        LorveRelAPI.ENTRY_REQUIREMENT_TYPES.register(XP_LEVEL);
        LorveRelAPI.ENTRY_REQUIREMENT_TYPES.register(COMPLETED_DUNGEON);
        LorveRelAPI.ENTRY_REQUIREMENT_TYPES.register(COOLDOWN);
    }

    private static IEntryRequirementType type(String path, MapCodec<? extends IEntryRequirement> codec) {
        ResourceLocation id = LorveRelAPI.id(path);
        Component name = Component.translatable("lorverel.requirement_type." + path);
        return new SimpleType(id, name, codec);
    }

    /**
     * The record accessors id(), displayName() and codec() supply the type's data, so the record
     * body adds nothing.
     */
    private record SimpleType(ResourceLocation id, Component displayName,
            MapCodec<? extends IEntryRequirement> codec) implements IEntryRequirementType {}

    private CoreRequirements() {}
}
