package com.lorverel.core.content.trigger;

import com.lorverel.api.trigger.ITriggerAction;
import com.lorverel.api.trigger.ITriggerActionType;
import com.lorverel.api.trigger.TriggerContext;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.slf4j.Logger;

/**
 * The core action: spawns {@code count} copies of {@code entity} around the trigger
 * position.
 *
 * <ul>
 *   <li>an optional entity NBT snapshot, with id and position overridden so the copies
 *       scatter around the trigger,</li>
 *   <li>a glow toggle (+ colour, delivered via a per-colour scoreboard team),</li>
 *   <li>optionally up to seven equipment items, one per {@link #SLOTS} entry
 *       (main hand, off hand, head, chest, legs, feet, body). Drop chances are zeroed
 *       so killing the mob doesn’t drop free gear.</li>
 *   <li>optional stat overrides: health (raises max and fills), speed, attack damage,
 *       armour value. Each is simply absent when the trigger doesn’t set it.</li>
 * </ul>
 */
public record SpawnMobsAction(
        ResourceLocation entityId,
        int count,
        Optional<CompoundTag> spawnNbt,
        boolean glowing,
        ChatFormatting glowColor,
        List<ItemStack> equipment,
        Optional<Double> health,
        Optional<Double> speed,
        Optional<Double> damage,
        Optional<Double> armor) implements ITriggerAction {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Slot order for {@link #equipment}: both hands, the four armour slots, then body. */
    public static final List<EquipmentSlot> SLOTS = List.of(EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY);

    /**
     * Only colour codes decode; a format name such as "bold", or an unknown name, fails with "Not
     * a colour".
     */
    private static final Codec<ChatFormatting> COLOR_CODEC = Codec.STRING.comapFlatMap(name -> {
        ChatFormatting f = ChatFormatting.getByName(name);
        return f != null && f.isColor() ? DataResult.success(f)
                : DataResult.error(() -> "Not a colour: " + name);
    }, ChatFormatting::getName);

    /**
     * Count must be 1 to 64 and defaults to 1. Glow defaults to off and white. Absent stat fields
     * stay empty, so the entity keeps its own values.
     */
    public static final MapCodec<SpawnMobsAction> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("entity")
                    .forGetter(SpawnMobsAction::entityId),
            Codec.intRange(1, 64).optionalFieldOf("count", 1)
                    .forGetter(SpawnMobsAction::count),
            CompoundTag.CODEC.optionalFieldOf("nbt")
                    .forGetter(SpawnMobsAction::spawnNbt),
            Codec.BOOL.optionalFieldOf("glowing", false)
                    .forGetter(SpawnMobsAction::glowing),
            COLOR_CODEC.optionalFieldOf("glow_color", ChatFormatting.WHITE)
                    .forGetter(SpawnMobsAction::glowColor),
            ItemStack.OPTIONAL_CODEC.listOf().optionalFieldOf("equipment", List.of())
                    .forGetter(SpawnMobsAction::equipment),
            Codec.DOUBLE.optionalFieldOf("health")
                    .forGetter(SpawnMobsAction::health),
            Codec.DOUBLE.optionalFieldOf("speed")
                    .forGetter(SpawnMobsAction::speed),
            Codec.DOUBLE.optionalFieldOf("damage")
                    .forGetter(SpawnMobsAction::damage),
            Codec.DOUBLE.optionalFieldOf("armor")
                    .forGetter(SpawnMobsAction::armor))
            .apply(inst, SpawnMobsAction::new));

    /**
     * Normalising on every construction, decoding included, lets configure index all seven slots
     * without bounds checks.
     */
    public SpawnMobsAction {
        equipment = padded(equipment);
    }

    /** Plain vanilla-ish spawn: no glow, no gear, no stat overrides. */
    public static SpawnMobsAction of(ResourceLocation entityId, int count) {
        return new SpawnMobsAction(entityId, count, Optional.empty(), false,
                ChatFormatting.WHITE, List.of(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty());
    }

    /** Pads/clips equipment to exactly one stack per slot. */
    private static List<ItemStack> padded(List<ItemStack> equipment) {
        // This copies first because the incoming list may be immutable, as List.of() is in of().
        List<ItemStack> out = new ArrayList<>(equipment);
        while (out.size() < SLOTS.size()) {
            out.add(ItemStack.EMPTY);
        }
        // Extras are dropped and gaps filled. Given 9 stacks, the first 7 are kept; given 3, four
        // EMPTY are appended.
        return List.copyOf(out.subList(0, SLOTS.size()));
    }

    @Override
    public ITriggerActionType type() {
        return CoreTriggerActions.SPAWN_MOBS;
    }

    @Override
    public void execute(TriggerContext ctx) {
        // ENTITY_TYPE is a defaulted registry, so get() on a missing key would hand back the
        // default type and spawn the wrong mob.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
            LOGGER.warn("[LorveRel] Skipping spawn: unknown entity type {} (mod removed?)", entityId);
            return;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId);
        ServerLevel level = ctx.level();
        BlockPos pos = ctx.anchorPos();
        RandomSource random = level.random;

        for (int i = 0; i < count; i++) {
            // The offsets fall in [-1.5, 1.5) around the block centre, so copies land within a 3×3
            // area at the anchor's block y.
            double x = pos.getX() + 0.5D + (random.nextDouble() - 0.5D) * 3;
            double z = pos.getZ() + 0.5D + (random.nextDouble() - 0.5D) * 3;

            if (spawnNbt.isPresent()) {
                // The stored snapshot is copied so that overwriting the id and loading never alter
                // it across copies or runs.
                CompoundTag data = spawnNbt.get().copy();
                // The entity field overrides any id in the snapshot, so the NBT cannot change the
                // mob type.
                data.putString("id", entityId.toString());
                Entity entity = EntityType.loadEntityRecursive(data, level, loaded -> {
                    // This runs for passengers loaded from the snapshot too, so the whole stack is
                    // moved here. The snapshot's own position is discarded, and so is its UUID, so
                    // each copy of a snapshot taken from a live mob is added as a mob of its own.
                    loaded.moveTo(x, pos.getY(), z, random.nextFloat() * 360f, 0f);
                    loaded.setUUID(UUID.randomUUID());
                    return loaded;
                });
                if (entity == null) {
                    LOGGER.warn("[LorveRel] Failed to create entity {} from spawn NBT", entityId);
                    continue;
                }
                // The NBT path skips finalizeSpawn, so the snapshot's gear and data are kept
                // rather than rerolled.
                if (level.tryAddFreshEntityWithPassengers(entity)) {
                    configure(level, entity);
                }
            } else {
                Entity entity = type.create(level);
                if (entity == null) {
                    LOGGER.warn("[LorveRel] Entity type {} refused to create", entityId);
                    continue;
                }
                entity.moveTo(x, pos.getY(), z, random.nextFloat() * 360f, 0f);
                if (entity instanceof Mob mob) {
                    mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                            MobSpawnType.TRIGGERED, null);
                }
                level.addFreshEntity(entity);
                // This runs after finalizeSpawn, so the trigger's stats and gear replace what
                // finalizeSpawn rolled.
                configure(level, entity);
            }
        }
    }

    /** Applies glow, stat overrides and equipment to a freshly spawned entity. */
    private void configure(ServerLevel level, Entity entity) {
        // Non-living entities get nothing, not even the glow.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        // The team supplies the outline colour and the effect makes the outline show, so both are
        // needed.
        if (glowing) {
            applyGlowTeam(level, entity);
            // duration -1: infinite, no particles, no icon
            living.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0, false, false, false));
        }
        // Each value replaces the base value as given. An entity lacking the attribute is skipped
        // without error.
        speed.ifPresent(v -> setAttribute(living, Attributes.MOVEMENT_SPEED, v));
        damage.ifPresent(v -> setAttribute(living, Attributes.ATTACK_DAMAGE, v));
        armor.ifPresent(v -> setAttribute(living, Attributes.ARMOR, v));
        health.ifPresent(v -> {
            // raise the ceiling *first*, then fill to it — otherwise a boosted max above
            // the base health couldn't be reached and the mob would spawn hurt
            if (setAttribute(living, Attributes.MAX_HEALTH, v)) {
                living.setHealth((float) v.doubleValue());
            }
        });
        if (living instanceof Mob mob) {
            // Index i of equipment pairs with index i of SLOTS; padded keeps both lists the same
            // length.
            for (int i = 0; i < SLOTS.size(); i++) {
                ItemStack stack = equipment.get(i);
                EquipmentSlot slot = SLOTS.get(i);
                // the body slot is only filled on mobs that can use it
                if (stack.isEmpty() || (slot == EquipmentSlot.BODY && !mob.canUseSlot(slot))) {
                    continue;
                }
                // Each mob gets its own copy, so the action's list is never changed by the mob.
                mob.setItemSlot(slot, stack.copy());
                mob.setDropChance(slot, 0f); // gear shouldn't free-drop just for dying
            }
        }
    }

    /**
     * A false result, meaning the entity lacks the attribute, makes the health override skip
     * setHealth.
     */
    private static boolean setAttribute(LivingEntity living, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = living.getAttribute(attribute);
        if (instance == null) {
            return false;
        }
        instance.setBaseValue(value);
        return true;
    }

    /** Puts the spawned entity on a per-colour scoreboard team so its glow takes that colour. */
    private void applyGlowTeam(ServerLevel level, Entity entity) {
        Scoreboard scoreboard = level.getScoreboard();
        // One team per colour is shared by every mob of that colour, for example "dm_red". An
        // existing team is reused with its colour as it stands.
        String teamName = "dm_" + glowColor.getName();
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
            team.setColor(glowColor);
            team.setAllowFriendlyFire(true);
        }
        // Entities join teams by UUID string, and joining takes the entity off any team it was on.
        scoreboard.addPlayerToTeam(entity.getStringUUID(), team);
    }

    /**
     * Undoes {@link #applyGlowTeam} bookkeeping for a removed entity so the scoreboard
     * doesn't leak entries forever.
     */
    public static void forgetGlowTeam(Entity entity) {
        Scoreboard scoreboard = entity.level().getScoreboard();
        PlayerTeam team = scoreboard.getPlayersTeam(entity.getStringUUID());
        // Only teams carrying the prefix from applyGlowTeam are touched; membership in any other
        // team stays. Emptied teams are not removed.
        if (team != null && team.getName().startsWith("dm_")) {
            scoreboard.removePlayerFromTeam(entity.getStringUUID(), team);
        }
    }
}
