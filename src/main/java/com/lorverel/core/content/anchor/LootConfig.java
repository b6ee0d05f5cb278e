package com.lorverel.core.content.anchor;

import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Config of the {@code loot_point} anchor: {@link #SLOTS} {@link LootEntry} slots — an
 * item (a full {@link ItemStack}) plus a 0-100 percent {@code chance}.
 * {@code CoreAnchorTypes.LOOT} rolls every entry on {@code onInstanceStart} and puts
 * the successes into a chest.
 * <p>The entry list always holds exactly {@link #SLOTS} elements (padded or trimmed in
 * the constructor); an empty slot holds {@link LootEntry#EMPTY}.
 */
public final class LootConfig implements IAnchorConfig {

    /** Number of loot entries held by every config. */
    public static final int SLOTS = 27;

    /** One roll entry: the item and its drop chance in percent (0 = dead entry). */
    public record LootEntry(ItemStack stack, int chancePercent) {

        /**
         * A missing chance decodes to 100, so an entry written with only an item always drops.
         */
        public static final Codec<LootEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ItemStack.OPTIONAL_CODEC.optionalFieldOf("item", ItemStack.EMPTY).forGetter(LootEntry::stack),
                Codec.intRange(0, 100).optionalFieldOf("chance", 100).forGetter(LootEntry::chancePercent)
        ).apply(instance, LootEntry::new));

        /** The canonical empty slot: nothing to roll. */
        public static final LootEntry EMPTY = new LootEntry(ItemStack.EMPTY, 100);
    }

    /**
     * A missing or short entries list is padded with EMPTY by the constructor. A list longer than
     * 27 loses its tail.
     */
    public static final MapCodec<LootConfig> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LootEntry.CODEC.listOf().optionalFieldOf("entries", List.of()).forGetter(LootConfig::getEntries)
    ).apply(instance, LootConfig::new));

    private final List<LootEntry> entries;

    public LootConfig(List<LootEntry> entries) {
        // Copying into an ArrayList keeps the setters working when the codec or createDefault
        // passes an immutable list.
        this.entries = new ArrayList<>(entries);
        // Pad/trim to exactly SLOTS so every slot index addresses a real list element.
        while (this.entries.size() < SLOTS) {
            this.entries.add(LootEntry.EMPTY);
        }
        while (this.entries.size() > SLOTS) {
            this.entries.remove(this.entries.size() - 1);
        }
    }

    public static LootConfig createDefault() {
        return new LootConfig(List.of());
    }

    @Override
    public IAnchorType type() {
        return CoreAnchorTypes.LOOT;
    }

    /**
     * This is the live list, so changes through it alter the config. Its length stays at SLOTS
     * unless a caller adds or removes elements.
     */
    public List<LootEntry> getEntries() {
        return entries;
    }

    /** Sets one slot's item, keeping its chance. */
    public void setStack(int index, ItemStack stack) {
        // index must be 0 to SLOTS - 1, or List.get throws. Entries are immutable records, so a
        // slot changes only by replacing its entry.
        LootEntry old = entries.get(index);
        entries.set(index, new LootEntry(stack, old.chancePercent()));
    }

    /** Sets one slot's drop chance, clamped to 0-100. */
    public void setChance(int index, int chancePercent) {
        LootEntry old = entries.get(index);
        entries.set(index, new LootEntry(old.stack(), Mth.clamp(chancePercent, 0, 100)));
    }
}
