package com.lorverel.api.dungeon;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Publishing state of a dungeon. New dungeons start as {@link #DRAFT}.
 */
public enum DungeonStatus implements StringRepresentable {

    /**
     * Saved as "draft" or "published" through CODEC, so these strings must not change.
     * DungeonDefinition decodes a missing status as DRAFT.
     */
    DRAFT("draft"),
    PUBLISHED("published");

    public static final Codec<DungeonStatus> CODEC = StringRepresentable.fromEnum(DungeonStatus::values);

    private final String name;

    DungeonStatus(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
