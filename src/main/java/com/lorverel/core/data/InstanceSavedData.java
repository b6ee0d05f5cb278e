/*
 * Records which instance slot numbers are in use, each paired with the arena bounding box of its
 * occupant, as named saved data in the overworld's data storage. markOccupied and markFree change
 * the map and mark it dirty. save writes each slot as a compound holding the slot number and six
 * box coordinates. load reads those rows back but drops any row whose box is malformed or whose
 * footprint is too large. occupiedSlots hands out an unmodifiable copy, so the stored map changes
 * only through the mark methods.
 */
package com.lorverel.core.data;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * Persistent store of which instance slots are occupied. Survives restarts.
 */
public class InstanceSavedData extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "lorverel_instances";
    /** Regions with a larger chunk footprint than this are treated as implausible on load. */
    private static final long MAX_WIPE_CHUNKS = 4096L;

    /** slot index -> arena region of the occupant. */
    private final Map<Integer, BoundingBox> occupiedSlots = new LinkedHashMap<>();

    public static InstanceSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(InstanceSavedData::new, InstanceSavedData::load, null),
                DATA_NAME
        );
    }

    public static InstanceSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        InstanceSavedData data = new InstanceSavedData();
        ListTag list = tag.getList("occupied", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // getIntArray gives an empty array when the key is missing, which fails the length
            // check and drops the row.
            int[] box = entry.getIntArray("box");
            if (box.length != 6) continue;
            // The order is min x, y, z, then max x, y, z, which matches the array built in save.
            BoundingBox region = new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]);
            // An implausible region from a stale/corrupted save is dropped instead of kept.
            long chunks = chunkCount(region);
            if (chunks > MAX_WIPE_CHUNKS) {
                LOGGER.warn("[LorveRel] Ignoring implausible stale arena region for slot {}: {} chunks",
                        entry.getInt("slot"), chunks);
                data.setDirty(); // purge this bad row from disk now, not only on the next mark/free
                continue;
            }
            // A later row with the same slot number replaces the earlier one.
            data.occupiedSlots.put(entry.getInt("slot"), region);
        }
        return data;
    }

    /** XZ chunk footprint of a region. */
    private static long chunkCount(BoundingBox region) {
        // Shifting right by 4 turns a block coordinate into a chunk coordinate, rounding down for
        // negatives. For example, minX -1 and maxX 16 give chunks -1 and 1, so 3 columns. A 64 by
        // 64 chunk region (4096) is kept, while a 65 by 64 region is dropped.
        long cx = (region.maxX() >> 4) - (region.minX() >> 4) + 1;
        long cz = (region.maxZ() >> 4) - (region.minZ() >> 4) + 1;
        return cx * cz;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        occupiedSlots.forEach((slot, box) -> {
            CompoundTag entry = new CompoundTag();
            entry.putInt("slot", slot);
            entry.putIntArray("box", new int[]{
                    box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()});
            list.add(entry);
        });
        tag.put("occupied", list);
        return tag;
    }

    public Map<Integer, BoundingBox> occupiedSlots() {
        // The copy is unmodifiable, and its iteration order is not the insertion order of the
        // backing map.
        return Map.copyOf(occupiedSlots);
    }

    public void markOccupied(int slot, BoundingBox arenaRegion) {
        // Marking a slot that is already occupied replaces its region.
        occupiedSlots.put(slot, arenaRegion);
        setDirty();
    }

    public void markFree(int slot) {
        // The data is marked dirty only when the slot was actually occupied.
        if (occupiedSlots.remove(slot) != null) setDirty();
    }
}
