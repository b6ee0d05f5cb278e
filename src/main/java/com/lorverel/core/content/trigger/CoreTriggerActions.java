package com.lorverel.core.content.trigger;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.trigger.ITriggerAction;
import com.lorverel.api.trigger.ITriggerActionType;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers the bundled trigger actions. Add a new one by writing the class and a line here.
 */
public final class CoreTriggerActions {

    /**
     * This exact instance is what SpawnMobsAction.type() returns, so it must be the object
     * registered below, not a fresh copy.
     */
    public static final ITriggerActionType SPAWN_MOBS = type("spawn_mobs", SpawnMobsAction.CODEC);

    public static void register() {
        LorveRelAPI.TRIGGER_ACTION_TYPES.register(SPAWN_MOBS);
    }

    /**
     * The id and the translation key share one name; "spawn_mobs" gives the key
     * "lorverel.action.spawn_mobs".
     */
    private static ITriggerActionType type(String name, MapCodec<? extends ITriggerAction> codec) {
        ResourceLocation id = LorveRelAPI.id(name);
        Component displayName = Component.translatable("lorverel.action." + name);
        return new SimpleType(id, displayName, codec);
    }

    private record SimpleType(ResourceLocation id, Component displayName,
            MapCodec<? extends ITriggerAction> codec) implements ITriggerActionType {
    }

    private CoreTriggerActions() {
    }
}
