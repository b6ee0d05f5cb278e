/*
 * Keeps every dungeon definition in an insertion-ordered map keyed by id, plus a counter for
 * handing out workshop plot slots, as named saved data in the overworld's data storage. get
 * returns the one shared instance, built empty or decoded by load, which parses each stored entry
 * with the definition codec and posts a Loaded event for each one it keeps. put, remove and
 * takeNextPlotIndex mark the data dirty so save runs on the next world save. save writes the
 * counter and encodes each definition back into a list.
 */
package com.lorverel.core.data;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.event.DungeonDefinitionEvent;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Persistent store of all {@link DungeonDefinition}s, hung off the
 * overworld data storage of the server. Fires {@link DungeonDefinitionEvent.Loaded}
 * once per definition on load.
 */
public class DungeonSavedData extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "lorverel_dungeons";

    /** Insertion-ordered so listing is stable. */
    private final Map<String, DungeonDefinition> dungeons = new LinkedHashMap<>();
    private int nextPlotIndex = 0;

    public static DungeonSavedData get(MinecraftServer server) {
        // computeIfAbsent returns the instance the storage already holds, or reads it from disk
        // through load, or builds an empty one with the constructor when no file exists, so all
        // callers share one instance.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DungeonSavedData::new, DungeonSavedData::load, null),
                DATA_NAME
        );
    }

    public static DungeonSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonSavedData data = new DungeonSavedData();
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        // getInt returns 0 when the key is missing, so a file without the counter starts plot
        // allocation at 0.
        data.nextPlotIndex = tag.getInt("next_plot_index");
        ListTag list = tag.getList("dungeons", Tag.TAG_COMPOUND);
        for (Tag entry : list) {
            // resultOrPartial logs the error and keeps a partial result if the codec produced one;
            // an entry with no result at all is skipped, so one bad definition does not stop the
            // rest from loading.
            DungeonDefinition.CODEC.parse(ops, entry)
                    .resultOrPartial(err -> LOGGER.warn(
                            "[LorveRel] Skipping dungeon definition that failed to load: {}", err))
                    .ifPresent(def -> {
                        // A later entry with the same id replaces the earlier one in the map, but
                        // the event has already been posted for both.
                        data.dungeons.put(def.getId(), def);
                        // Listeners receive the event while the data is still being built, before
                        // get hands the instance to any caller.
                        NeoForge.EVENT_BUS.post(new DungeonDefinitionEvent.Loaded(def));
                    });
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        tag.putInt("next_plot_index", nextPlotIndex);
        ListTag list = new ListTag();
        // Map order is insertion order, so the file lists definitions in the order their ids were
        // first put.
        for (DungeonDefinition def : dungeons.values()) {
            DungeonDefinition.CODEC.encodeStart(ops, def)
                    .resultOrPartial(err -> LOGGER.error(
                            "[LorveRel] Failed to save dungeon '{}': {}", def.getId(), err))
                    .ifPresent(list::add);
        }
        tag.put("dungeons", list);
        return tag;
    }

    public Optional<DungeonDefinition> byId(String id) {
        return Optional.ofNullable(dungeons.get(id));
    }

    public Collection<DungeonDefinition> all() {
        // This is a live view of the map, so later put and remove calls show through it.
        return dungeons.values();
    }

    public Set<String> ids() {
        return dungeons.keySet();
    }

    public Optional<DungeonDefinition> byPlotIndex(int plotIndex) {
        // Linear scan in insertion order; if two definitions shared a plot index, only the earlier
        // one would be returned.
        for (DungeonDefinition def : dungeons.values()) {
            if (def.getPlot().index() == plotIndex) return Optional.of(def);
        }
        return Optional.empty();
    }

    public void put(DungeonDefinition definition) {
        // Re-putting an existing id replaces its definition but keeps its original place in the
        // listing.
        dungeons.put(definition.getId(), definition);
        setDirty();
    }

    public Optional<DungeonDefinition> remove(String id) {
        DungeonDefinition removed = dungeons.remove(id);
        if (removed != null) setDirty();
        return Optional.ofNullable(removed);
    }

    /** Allocate a fresh workshop plot slot for a new dungeon. */
    public int takeNextPlotIndex() {
        // Post-increment returns the current value and stores the next one; for example, a counter
        // of 3 returns 3 and saves 4. remove never lowers the counter, so a removed dungeon's
        // index is not handed out again.
        int index = nextPlotIndex++;
        setDirty();
        return index;
    }
}
