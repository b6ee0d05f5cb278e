package com.lorverel.core.data;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.core.content.anchor.LootConfig;
import com.lorverel.core.world.ModDimensions;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * Server-side <b>cache</b> of each dungeon's reward pool, taken from its
 * Workshop Loot Anchors. It is kept in sync incrementally through
 * {@link #updateFromLootAnchor} and {@link #removeAnchorAt}.
 */
public class RewardCacheSavedData extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "lorverel_rewards";
    /** Upper bound on the number of unique rewards returned by {@link #collect}. */
    private static final int MAX_REWARDS = 12;

    /** dungeon id -> (anchor block pos long -> its item pool). */
    private final Map<String, Map<Long, List<ItemStack>>> byDungeon = new HashMap<>();

    public static RewardCacheSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RewardCacheSavedData::new, RewardCacheSavedData::load, null),
                DATA_NAME
        );
    }

    public static RewardCacheSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        RewardCacheSavedData data = new RewardCacheSavedData();
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        // getList with TAG_COMPOUND returns only compounds (empty on a type mismatch), which the
        // casts below rely on.
        for (Tag dTag : tag.getList("dungeons", Tag.TAG_COMPOUND)) {
            CompoundTag dEntry = (CompoundTag) dTag;
            String dungeonId = dEntry.getString("dungeon");
            // Anchor order from disk is kept. collect walks it in this order, which decides which
            // rewards fit under the cap.
            Map<Long, List<ItemStack>> anchors = new LinkedHashMap<>();
            for (Tag aTag : dEntry.getList("anchors", Tag.TAG_COMPOUND)) {
                CompoundTag aEntry = (CompoundTag) aTag;
                List<ItemStack> stacks = new ArrayList<>();
                for (Tag iTag : aEntry.getList("items", Tag.TAG_COMPOUND)) {
                    // OPTIONAL_CODEC: a malformed or removed stack degrades to EMPTY
                    // and is dropped below.
                    ItemStack.OPTIONAL_CODEC.parse(ops, iTag)
                            .resultOrPartial(err -> LOGGER.warn(
                                    "[LorveRel] Skipping unloadable reward item: {}", err))
                            .filter(stack -> !stack.isEmpty())
                            .ifPresent(stacks::add);
                }
                // Positions are BlockPos.asLong values; a repeated position keeps the last row.
                anchors.put(aEntry.getLong("pos"), stacks);
            }
            // A repeated dungeon id replaces the earlier row's anchors.
            data.byDungeon.put(dungeonId, anchors);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        ListTag dungeons = new ListTag();
        // byDungeon is a HashMap, so dungeon order in the file is unspecified; anchor order within
        // each dungeon is preserved.
        byDungeon.forEach((dungeonId, anchors) -> {
            CompoundTag dEntry = new CompoundTag();
            dEntry.putString("dungeon", dungeonId);
            ListTag anchorList = new ListTag();
            anchors.forEach((pos, stacks) -> {
                CompoundTag aEntry = new CompoundTag();
                aEntry.putLong("pos", pos);
                ListTag items = new ListTag();
                for (ItemStack stack : stacks) {
                    // OPTIONAL_CODEC pairs with the load path above.
                    ItemStack.OPTIONAL_CODEC.encodeStart(ops, stack)
                            .resultOrPartial(err -> LOGGER.warn(
                                    "[LorveRel] Failed to save reward item: {}", err))
                            .ifPresent(items::add);
                }
                aEntry.put("items", items);
                anchorList.add(aEntry);
            });
            dEntry.put("anchors", anchorList);
            dungeons.add(dEntry);
        });
        tag.put("dungeons", dungeons);
        return tag;
    }

    /**
     * Refresh the pool for the Loot Anchor at {@code pos} from its current
     * configuration. Only runs inside the Workshop; out-of-dimension calls are
     * no-ops.
     */
    public static void updateFromLootAnchor(ServerLevel level, BlockPos pos, LootConfig config) {
        // Checked first, so calls from other dimensions never scan plots or touch saved data.
        if (!ModDimensions.WORKSHOP.equals(level.dimension())) return;
        // A position outside every plot records nothing.
        dungeonAt(level, pos).ifPresent(dungeon -> {
            List<ItemStack> pool = new ArrayList<>();
            for (LootConfig.LootEntry entry : config.getEntries()) {
                // Empty stacks and entries with a chance at or below 0 are left out. The chance
                // itself is not stored, only the stack.
                if (entry.stack().isEmpty() || entry.chancePercent() <= 0) continue;
                // Copied so later edits to the anchor's config do not alter the cached pool.
                pool.add(entry.stack().copy());
            }
            RewardCacheSavedData data = get(level.getServer());
            // The anchor's previous pool is replaced wholesale. An anchor with no qualifying
            // entries keeps an empty list rather than being removed.
            data.byDungeon.computeIfAbsent(dungeon.getId(), k -> new LinkedHashMap<>())
                    .put(pos.asLong(), pool);
            data.setDirty();
        });
    }

    /**
     * Forget a removed Loot Anchor so its rewards can no longer be granted.
     * Only runs inside the Workshop.
     */
    public static void removeAnchorAt(ServerLevel level, BlockPos pos) {
        if (!ModDimensions.WORKSHOP.equals(level.dimension())) return;
        dungeonAt(level, pos).ifPresent(dungeon -> {
            RewardCacheSavedData data = get(level.getServer());
            Map<Long, List<ItemStack>> anchors = data.byDungeon.get(dungeon.getId());
            // Dirty only when an entry for this anchor was actually present.
            if (anchors != null && anchors.remove(pos.asLong()) != null) {
                data.setDirty();
            }
        });
    }

    /** The dungeon whose Workshop plot contains this position, if any. */
    private static Optional<DungeonDefinition> dungeonAt(ServerLevel workshop, BlockPos pos) {
        // Overlapping plots resolve to the first definition in insertion order.
        return DungeonSavedData.get(workshop.getServer()).all().stream()
                .filter(d -> d.getPlot().contains(pos))
                .findFirst();
    }

    /**
     * Unique reward stacks for a dungeon, de-duplicated by item+components,
     * each copied with a count of one and capped at {@link #MAX_REWARDS}. An
     * unknown dungeon yields an empty list.
     */
    public List<ItemStack> collect(String dungeonId) {
        Map<Long, List<ItemStack>> anchors = byDungeon.get(dungeonId);
        // An unknown dungeon returns an immutable empty list; otherwise the result is a new
        // mutable ArrayList.
        if (anchors == null) return List.of();
        List<ItemStack> unique = new ArrayList<>();
        for (List<ItemStack> pool : anchors.values()) {
            for (ItemStack stack : pool) {
                // Linear check against at most 12 kept stacks. Counts are ignored, so 16 diamonds
                // and 1 diamond count as the same reward.
                boolean dup = unique.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack));
                if (!dup) {
                    unique.add(stack.copyWithCount(1));
                    // Stops as soon as 12 unique stacks are found; later anchors are not visited.
                    if (unique.size() >= MAX_REWARDS) return unique;
                }
            }
        }
        return unique;
    }
}
