/*
 * Describes a kill objective tied to one entity type, read from an "entity" registry name and an
 * optional "count". Each kill of exactly that type adds one toward required(). getDescription
 * picks a singular or plural message depending on the count.
 */
package com.lorverel.core.content.objective;

import com.lorverel.api.objective.IObjective;
import com.lorverel.api.objective.IObjectiveType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Kill specific entities (e.g. "Kill 2 Zombies"). */
public record KillEntityObjective(EntityType<?> entityType, int count) implements IObjective {

    /**
     * The entity is resolved by its registry name, and an absent count defaults to 1. A count that
     * is present must lie between 1 and 10000.
     */
    public static final MapCodec<KillEntityObjective> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("entity")
                            .forGetter(KillEntityObjective::entityType),
                    Codec.intRange(1, 10000).optionalFieldOf("count", 1)
                            .forGetter(KillEntityObjective::count))
            .apply(instance, KillEntityObjective::new));

    @Override
    public IObjectiveType type() {
        return CoreObjectives.KILL_ENTITY;
    }

    @Override
    public int required() {
        return count;
    }

    @Override
    public int progressOnKill(LivingEntity victim, ServerPlayer killer) {
        // Types are compared by identity, so only the exact registered type counts; with an
        // objective on zombies, killing a husk returns 0.
        return victim.getType() == entityType ? 1 : 0;
    }

    @Override
    public Component getDescription() {
        // With a count of 1, the singular key receives only the entity name; otherwise the count
        // is passed as a second argument, such as the name and 2.
        return count == 1
                ? Component.translatable("lorverel.objective.kill_entity.one", entityType.getDescription())
                : Component.translatable("lorverel.objective.kill_entity", entityType.getDescription(), count);
    }
}
