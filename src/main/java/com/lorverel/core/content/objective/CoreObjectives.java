/*
 * Builds the three objective types this pack offers and hands them to the shared objective-type
 * registry. Each constant pairs an id from LorveRelAPI.id, a translatable display name and the
 * codec that reads that objective's fields, and each objective record returns its matching
 * constant from type(). The constants exist once the class loads, but they reach the registry only
 * when register() runs.
 */
package com.lorverel.core.content.objective;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.objective.IObjectiveType;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers this pack's three objective types.
 */
public final class CoreObjectives {

    public static final IObjectiveType KILL_COUNT = type("kill_count", KillCountObjective.CODEC);
    public static final IObjectiveType KILL_ENTITY = type("kill_entity", KillEntityObjective.CODEC);
    public static final IObjectiveType OBTAIN_ITEM = type("obtain_item", ObtainItemObjective.CODEC);

    public static void register() {
        LorveRelAPI.OBJECTIVE_TYPES.register(KILL_COUNT);
        LorveRelAPI.OBJECTIVE_TYPES.register(KILL_ENTITY);
        LorveRelAPI.OBJECTIVE_TYPES.register(OBTAIN_ITEM);
    }

    /**
     * The path serves as both the id path and a translation key suffix, so "kill_count" yields the
     * key lorverel.objective_type.kill_count.
     */
    private static IObjectiveType type(String path, MapCodec<? extends IObjective> codec) {
        ResourceLocation id = LorveRelAPI.id(path);
        Component name = Component.translatable("lorverel.objective_type." + path);
        return new SimpleType(id, name, codec);
    }

    private record SimpleType(ResourceLocation id, Component displayName,
            MapCodec<? extends IObjective> codec) implements IObjectiveType {}

    private CoreObjectives() {}
}
