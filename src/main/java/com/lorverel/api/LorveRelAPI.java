/*
 * Holds the mod's public registries, one for each pluggable kind (anchors, trigger conditions,
 * trigger actions, entry requirements, objectives), and builds from each a codec for the matching
 * data interface. When decoding, the codec reads the "type" field and resolves it through the
 * registry's name codec, then hands the remaining fields to that type's own codec. When encoding,
 * it asks the object for its type() and runs the same path backwards. A type must therefore be
 * registered before any data naming it is decoded, and its id() serves as both its registry key
 * and the stored "type" value.
 */
package com.lorverel.api;

import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.objective.IObjectiveType;
import com.lorverel.api.registry.DungeonRegistry;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.lorverel.api.trigger.ITriggerAction;
import com.lorverel.api.trigger.ITriggerActionType;
import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.api.trigger.ITriggerConditionType;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

/**
 * Integration entry point: registries for anchor, trigger condition, trigger action, entry requirement and
 * objective types, plus the codecs that dispatch on their "type" field.
 */
public final class LorveRelAPI {

    /**
     * Namespace used by id(), so changing it changes every id built through that helper.
     */
    public static final String MOD_ID = "lorverel";

    /** Namespaced id helper for everything this mod owns. */
    public static ResourceLocation id(String path) {
        // Fails if the path is not a valid resource path, for example one containing uppercase
        // letters or spaces.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Each registry gets a label naming its kind of entry and the accessor it uses to read an
     * entry's id.
     */
    public static final DungeonRegistry<IAnchorType> ANCHOR_TYPES =
            new DungeonRegistry<>("anchor type", IAnchorType::id);
    public static final DungeonRegistry<ITriggerConditionType> TRIGGER_CONDITION_TYPES =
            new DungeonRegistry<>("trigger condition type", ITriggerConditionType::id);
    public static final DungeonRegistry<ITriggerActionType> TRIGGER_ACTION_TYPES =
            new DungeonRegistry<>("trigger action type", ITriggerActionType::id);
    public static final DungeonRegistry<IEntryRequirementType> ENTRY_REQUIREMENT_TYPES =
            new DungeonRegistry<>("entry requirement type", IEntryRequirementType::id);
    public static final DungeonRegistry<IObjectiveType> OBJECTIVE_TYPES =
            new DungeonRegistry<>("objective type", IObjectiveType::id);

    // ---- polymorphic codecs, dispatched on the "type" field ----
    public static final Codec<IObjective> OBJECTIVE_CODEC =
            OBJECTIVE_TYPES.byNameCodec().dispatch("type", IObjective::type, IObjectiveType::codec);
    /**
     * These static fields are initialized in declaration order, after the registries above; moved
     * above them, the codecs would dereference registries that are still null when the class
     * loads.
     */
    public static final Codec<IEntryRequirement> ENTRY_REQUIREMENT_CODEC =
            ENTRY_REQUIREMENT_TYPES.byNameCodec().dispatch("type", IEntryRequirement::type, IEntryRequirementType::codec);
    public static final Codec<ITriggerCondition> TRIGGER_CONDITION_CODEC =
            TRIGGER_CONDITION_TYPES.byNameCodec().dispatch("type", ITriggerCondition::type, ITriggerConditionType::codec);
    public static final Codec<ITriggerAction> TRIGGER_ACTION_CODEC =
            TRIGGER_ACTION_TYPES.byNameCodec().dispatch("type", ITriggerAction::type, ITriggerActionType::codec);
    /**
     * Anchor types expose their codec as configCodec() rather than codec(), and this is the only
     * difference from the four dispatches above.
     */
    public static final Codec<IAnchorConfig> ANCHOR_CONFIG_CODEC =
            ANCHOR_TYPES.byNameCodec().dispatch("type", IAnchorConfig::type, IAnchorType::configCodec);

    private LorveRelAPI() {}
}
