/*
 * Five difficulty levels, each with a lowercase serialized name stored in dungeon data and a chat
 * color used when the level is shown.
 */
package com.lorverel.api.dungeon;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

public enum DungeonDifficulty implements StringRepresentable {
    EASY("easy", ChatFormatting.GREEN),
    NORMAL("normal", ChatFormatting.YELLOW),
    HARD("hard", ChatFormatting.RED),
    VERY_HARD("very_hard", ChatFormatting.LIGHT_PURPLE),
    EPIC("epic", ChatFormatting.AQUA);

    /**
     * Reads and writes the serialized names, so renaming one, such as "very_hard", leaves
     * previously stored dungeons holding a value that no longer matches any constant.
     */
    public static final Codec<DungeonDifficulty> CODEC = StringRepresentable.fromEnum(DungeonDifficulty::values);

    private final String name;
    private final ChatFormatting color;

    DungeonDifficulty(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * The same color displayName() applies to the translated name.
     */
    public ChatFormatting color() {
        return color;
    }

    public Component displayName() {
        // The translation key is built from the serialized name, e.g.
        // "lorverel.difficulty.very_hard", and styled in the constant's color.
        return Component.translatable("lorverel.difficulty." + name).withStyle(color);
    }
}
