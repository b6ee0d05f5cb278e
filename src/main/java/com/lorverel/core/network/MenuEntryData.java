/*
 * Describes one dungeon card for the menu and serialises it by hand: write puts each field on the
 * buffer and read takes them back in the same order, passing them straight to the canonical
 * constructor. OpenDungeonMenuPayload sends a list of these entries through STREAM_CODEC. Lists go
 * through REQUIREMENTS and ITEMS, which write a count and then each element.
 */
package com.lorverel.core.network;

import com.lorverel.api.dungeon.DungeonDifficulty;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * One dungeon as the menu shows it, built on the server for one player: the card fields, the
 * requirement lines already checked against that player, whether they may enter (and why not), the
 * cooldown left at send time, the rewards from the reward cache and the card image hash (0 = none).
 */
public record MenuEntryData(String id, String name, String description, String recommendedLevel,
        String estimatedTime, DungeonDifficulty difficulty, ItemStack icon, Optional<ResourceLocation> imageId,
        int imageHash, boolean draft, List<RequirementLine> requirements, boolean canEnter, Component denyReason,
        int cooldownSeconds, long cooldownRemainingSeconds, int timeLimitSeconds, List<ItemStack> rewards) {

    /**
     * ofMember pairs the instance method write with the static read; the method references reach
     * REQUIREMENTS and ITEMS only when a packet is encoded or decoded, by which time those later
     * static fields are set.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MenuEntryData> STREAM_CODEC =
            StreamCodec.ofMember(MenuEntryData::write, MenuEntryData::read);

    private static final StreamCodec<RegistryFriendlyByteBuf, List<RequirementLine>> REQUIREMENTS =
            RequirementLine.STREAM_CODEC.apply(ByteBufCodecs.list());
    /**
     * OPTIONAL_STREAM_CODEC also accepts empty stacks, so an empty reward or icon can still be
     * sent.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> ITEMS =
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list());

    /** A requirement's description and whether the player meets it. */
    public record RequirementLine(Component text, boolean met) {
        public static final StreamCodec<RegistryFriendlyByteBuf, RequirementLine> STREAM_CODEC =
            StreamCodec.composite(
                    ComponentSerialization.STREAM_CODEC, RequirementLine::text,
                    ByteBufCodecs.BOOL, RequirementLine::met,
                    RequirementLine::new);
    }

    /**
     * Write and read must keep the same field order and the same encodings: swapping two writeUtf
     * calls would mix up name and description, and a width mismatch such as writeInt against
     * readVarInt would misread every field after it.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(id);
        buf.writeUtf(name);
        buf.writeUtf(description);
        buf.writeUtf(recommendedLevel);
        buf.writeUtf(estimatedTime);
        // writeEnum sends the constant's ordinal, so reordering the DungeonDifficulty constants
        // changes what the client decodes.
        buf.writeEnum(difficulty);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, icon);
        buf.writeOptional(imageId, FriendlyByteBuf::writeResourceLocation);
        buf.writeInt(imageHash);
        buf.writeBoolean(draft);
        REQUIREMENTS.encode(buf, requirements);
        buf.writeBoolean(canEnter);
        ComponentSerialization.STREAM_CODEC.encode(buf, denyReason);
        buf.writeVarInt(cooldownSeconds);
        buf.writeVarLong(cooldownRemainingSeconds);
        buf.writeVarInt(timeLimitSeconds);
        ITEMS.encode(buf, rewards);
    }

    private static MenuEntryData read(RegistryFriendlyByteBuf buf) {
        return new MenuEntryData(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                buf.readEnum(DungeonDifficulty.class), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                buf.readOptional(FriendlyByteBuf::readResourceLocation), buf.readInt(), buf.readBoolean(),
                REQUIREMENTS.decode(buf), buf.readBoolean(), ComponentSerialization.STREAM_CODEC.decode(buf),
                buf.readVarInt(), buf.readVarLong(), buf.readVarInt(), ITEMS.decode(buf));
    }
}
