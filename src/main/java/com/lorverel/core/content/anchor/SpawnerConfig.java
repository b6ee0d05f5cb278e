package com.lorverel.core.content.anchor;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.lorverel.api.anchor.ITriggeredConfig;
import com.lorverel.api.registry.CodecUtils;
import com.lorverel.api.trigger.ITriggerAction;
import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.core.content.trigger.PlayerInRadiusCondition;
import com.lorverel.core.content.trigger.SpawnMobsAction;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Config of the {@code mob_spawner} anchor: one trigger condition (default
 * {@code player_in_radius(8)}) plus a lenient list of trigger actions, stored under
 * the {@code condition} / {@code actions} keys.
 */
public final class SpawnerConfig implements IAnchorConfig, ITriggeredConfig {

    /**
     * The getter always supplies the condition, so encoding always writes it. Only decoding sees
     * it absent, and there fromCodec falls back to player_in_radius(8).
     */
    public static final MapCodec<SpawnerConfig> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LorveRelAPI.TRIGGER_CONDITION_CODEC.optionalFieldOf("condition")
                    .forGetter(cfg -> Optional.of(cfg.condition)),
            CodecUtils.lenientList(LorveRelAPI.TRIGGER_ACTION_CODEC, "trigger action")
                    .optionalFieldOf("actions", List.of()).forGetter(SpawnerConfig::getActions)
    ).apply(instance, SpawnerConfig::fromCodec));

    private ITriggerCondition condition;
    private final List<ITriggerAction> actions;

    public SpawnerConfig(ITriggerCondition condition, List<ITriggerAction> actions) {
        this.condition = condition;
        // Copying keeps the list mutable even when built from List.of, as createDefault and the
        // codec default do. getActions and setSpawnActions rely on that.
        this.actions = new ArrayList<>(actions);
    }

    private static SpawnerConfig fromCodec(Optional<ITriggerCondition> condition, List<ITriggerAction> actions) {
        return new SpawnerConfig(condition.orElseGet(() -> new PlayerInRadiusCondition(8.0)), actions);
    }

    /** Default spec: player within 8 blocks, spawn one zombie. */
    public static SpawnerConfig createDefault() {
        return new SpawnerConfig(new PlayerInRadiusCondition(8.0),
                List.of(SpawnMobsAction.of(ResourceLocation.withDefaultNamespace("zombie"), 1)));
    }

    @Override
    public IAnchorType type() {
        return CoreAnchorTypes.SPAWNER;
    }

    /**
     * condition() and getCondition() return the same field.
     */
    @Override
    public ITriggerCondition condition() {
        return condition;
    }

    @Override
    public List<ITriggerAction> actions() {
        return actions;
    }

    public ITriggerCondition getCondition() {
        return condition;
    }

    public void setCondition(ITriggerCondition condition) {
        this.condition = condition;
    }

    /** The live, mutable action list. */
    public List<ITriggerAction> getActions() {
        return actions;
    }

    /** Only the spawn actions, as an unmodifiable list. */
    public List<SpawnMobsAction> spawnActions() {
        return actions.stream().filter(action -> action instanceof SpawnMobsAction)
                .map(action -> (SpawnMobsAction) action).toList();
    }

    /**
     * Replaces the spawn actions with {@code spawns}; all other actions are kept and
     * placed after them.
     */
    public void setSpawnActions(List<SpawnMobsAction> spawns) {
        // The non-spawn actions are snapshotted before clear, so they survive it. For example,
        // [spawnA, other, spawnB] with spawns [s1] becomes [s1, other].
        List<ITriggerAction> others = actions.stream().filter(action -> !(action instanceof SpawnMobsAction)).toList();
        actions.clear();
        actions.addAll(spawns);
        actions.addAll(others);
    }
}
