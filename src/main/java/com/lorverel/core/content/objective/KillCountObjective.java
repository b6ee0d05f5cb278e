/*
 * Describes a kill objective that counts living entities other than players and is decoded from a
 * single "count" field. required() gives the target total, and progressOnKill reports how much
 * each kill adds toward it.
 */
package com.lorverel.core.content.objective;

import com.lorverel.api.objective.IObjective;
import com.lorverel.api.objective.IObjectiveType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Kill a number of living entities (players don't count). */
public record KillCountObjective(int count) implements IObjective {

    /**
     * Decoding rejects counts outside 1 to 10000, so a decoded objective never requires zero or a
     * negative number of kills.
     */
    public static final MapCodec<KillCountObjective> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.intRange(1, 10000).fieldOf("count").forGetter(KillCountObjective::count))
            .apply(instance, KillCountObjective::new));

    @Override
    public IObjectiveType type() {
        return CoreObjectives.KILL_COUNT;
    }

    @Override
    public int required() {
        return count;
    }

    @Override
    public int progressOnKill(LivingEntity victim, ServerPlayer killer) {
        // Any non-player victim adds exactly one, whatever its type, and a player victim adds
        // nothing.
        return victim instanceof Player ? 0 : 1;
    }

    @Override
    public Component getDescription() {
        return Component.translatable("lorverel.objective.kill_count", count);
    }
}
