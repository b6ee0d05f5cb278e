/*
 * Tracks, per player UUID, the set of dungeon ids the player has completed and the epoch-seconds
 * time of each dungeon's latest completion, as named saved data in the overworld's data storage.
 * recordCompletion updates both and marks the data dirty. hasCompleted and lastCompletion read
 * them back, and cooldownRemaining compares the stored time with the current wall clock. save
 * writes one compound per player with a string list and a dungeon-id-to-long compound, and load
 * rebuilds the same structure, skipping entries without a UUID.
 */
package com.lorverel.core.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player dungeon completion history + cooldown clock. Keyed by
 * player UUID, so it outlives sessions and server restarts.
 */
public class PlayerProgressSavedData extends SavedData {

    private static final String DATA_NAME = "lorverel_progress";

    /**
     * recordCompletion fills both collections together, but load reads them separately, so they
     * differ only when the file itself does.
     */
    private static class Progress {
        final Set<String> completed = new HashSet<>();
        /** dungeon id -> epoch seconds of last completion. */
        final Map<String, Long> lastCompletion = new HashMap<>();
    }

    private final Map<UUID, Progress> players = new HashMap<>();

    public static PlayerProgressSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlayerProgressSavedData::new, PlayerProgressSavedData::load, null),
                DATA_NAME
        );
    }

    public static PlayerProgressSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerProgressSavedData data = new PlayerProgressSavedData();
        ListTag list = tag.getList("players", Tag.TAG_COMPOUND);
        for (Tag element : list) {
            // getList with TAG_COMPOUND yields an empty list when the stored list holds another
            // element type, so every element reached here is a compound.
            CompoundTag entry = (CompoundTag) element;
            // hasUUID looks for the form that putUUID writes in save; entries without it are
            // skipped.
            if (!entry.hasUUID("uuid")) continue;
            Progress progress = new Progress();
            for (Tag done : entry.getList("completed", Tag.TAG_STRING)) {
                progress.completed.add(done.getAsString());
            }
            CompoundTag times = entry.getCompound("timestamps");
            // Each key is a dungeon id and each value is that dungeon's last completion time in
            // epoch seconds.
            for (String key : times.getAllKeys()) {
                progress.lastCompletion.put(key, times.getLong(key));
            }
            // If two entries carry the same UUID, the later one replaces the earlier.
            data.players.put(entry.getUUID("uuid"), progress);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Progress> player : players.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("uuid", player.getKey());
            ListTag completed = new ListTag();
            player.getValue().completed.forEach(id -> completed.add(StringTag.valueOf(id)));
            entry.put("completed", completed);
            CompoundTag times = new CompoundTag();
            // The dungeon id becomes the tag key, which is the same layout that load reads back.
            player.getValue().lastCompletion.forEach(times::putLong);
            entry.put("timestamps", times);
            list.add(entry);
        }
        tag.put("players", list);
        return tag;
    }

    public void recordCompletion(UUID player, String dungeonId, long epochSeconds) {
        // A player's progress entry is created on their first completion.
        Progress progress = players.computeIfAbsent(player, id -> new Progress());
        progress.completed.add(dungeonId);
        // Only the most recent completion time is kept; the earlier one is overwritten.
        progress.lastCompletion.put(dungeonId, epochSeconds);
        setDirty();
    }

    public boolean hasCompleted(UUID player, String dungeonId) {
        Progress progress = players.get(player);
        return progress != null && progress.completed.contains(dungeonId);
    }

    public OptionalLong lastCompletion(UUID player, String dungeonId) {
        Progress progress = players.get(player);
        if (progress == null) return OptionalLong.empty();
        Long stamp = progress.lastCompletion.get(dungeonId);
        return stamp == null ? OptionalLong.empty() : OptionalLong.of(stamp);
    }

    /** @return seconds until the player may run the dungeon again; 0 if ready. */
    public long cooldownRemaining(UUID player, String dungeonId, int cooldownSeconds) {
        // A zero or negative cooldown means there is no wait at all.
        if (cooldownSeconds <= 0) return 0;
        OptionalLong last = lastCompletion(player, dungeonId);
        if (last.isEmpty()) return 0;
        // Callers must record completions in epoch seconds, the same clock as now below. For
        // example, last 1000 and cooldown 300 give readyAt 1300; at now 1250 the result is 50, and
        // at 1400 max clamps it to 0.
        long readyAt = last.getAsLong() + cooldownSeconds;
        long now = System.currentTimeMillis() / 1000L;
        return Math.max(0, readyAt - now);
    }
}
