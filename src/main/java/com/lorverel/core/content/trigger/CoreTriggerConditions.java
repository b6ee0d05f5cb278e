package com.lorverel.core.content.trigger;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.api.trigger.ITriggerConditionType;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers the bundled trigger conditions. Add a new one by writing the class and a
 * line here.
 */
public final class CoreTriggerConditions {

    /**
     * Each condition's type() returns one of these constants, so the registered instance must be
     * this same object.
     */
    public static final ITriggerConditionType PLAYER_IN_RADIUS = type("player_in_radius",
            PlayerInRadiusCondition.CODEC);
    public static final ITriggerConditionType RIGHT_CLICK = type("right_click", RightClickCondition.CODEC);
    public static final ITriggerConditionType REDSTONE = type("redstone", RedstoneCondition.CODEC);

    /**
     * A type built above but left out here still exists, but it is never added to the registry.
     */
    public static void register() {
        LorveRelAPI.TRIGGER_CONDITION_TYPES.register(PLAYER_IN_RADIUS);
        LorveRelAPI.TRIGGER_CONDITION_TYPES.register(RIGHT_CLICK);
        LorveRelAPI.TRIGGER_CONDITION_TYPES.register(REDSTONE);
    }

    /**
     * The id and the display key share one name; "redstone" gives the key
     * "lorverel.condition.redstone".
     */
    private static ITriggerConditionType type(String name, MapCodec<? extends ITriggerCondition> codec) {
        ResourceLocation id = LorveRelAPI.id(name);
        Component displayName = Component.translatable("lorverel.condition." + name);
        return new SimpleType(id, displayName, codec);
    }

    private record SimpleType(ResourceLocation id, Component displayName,
            MapCodec<? extends ITriggerCondition> codec) implements ITriggerConditionType {
    }

    private CoreTriggerConditions() {
    }
}
