/*
 * Lists the lifecycle states of a dungeon instance, each paired with the lowercase name it is
 * serialized under.
 */
package com.lorverel.api.instance;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum InstanceState implements StringRepresentable {
    CREATING("creating"),
    ACTIVE("active"),
    COMPLETED("completed"),
    ABANDONED("abandoned"),
    DISPOSING("disposing");

    /**
     * Reads and writes states by that name, not by ordinal.
     */
    public static final Codec<InstanceState> CODEC = StringRepresentable.fromEnum(InstanceState::values);

    private final String name;
    InstanceState(String name) { this.name = name; }
    @Override public String getSerializedName() { return name; }
}
