package com.lorverel.core.content.anchor;

import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Config of the {@code locked_door} anchor.
 * <p>The <b>key</b> is a full {@link ItemStack} matched with
 * {@link ItemStack#isSameItemSameComponents} (count is ignored; {@code consumeKey}
 * decides whether one is taken on opening). The two <b>cuboid corners</b> are
 * anchor-relative {@link BlockPos} offsets. All fields are optional in the codec: a
 * door without a key opens for anyone, a door without both corners opens nothing.
 */
public final class DoorConfig implements IAnchorConfig {

    /**
     * Every field may be absent. A missing key decodes to EMPTY, consume_key to false and a corner
     * to null. A null corner is not written on encode, so a half-set cuboid round-trips as
     * half-set.
     */
    public static final MapCodec<DoorConfig> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("key", ItemStack.EMPTY).forGetter(DoorConfig::getKey),
            Codec.BOOL.optionalFieldOf("consume_key", false).forGetter(DoorConfig::isConsumeKey),
            BlockPos.CODEC.optionalFieldOf("corner1").forGetter(cfg -> Optional.ofNullable(cfg.corner1)),
            BlockPos.CODEC.optionalFieldOf("corner2").forGetter(cfg -> Optional.ofNullable(cfg.corner2))
    ).apply(instance, (key, consume, corner1, corner2) -> new DoorConfig(key, consume,
            corner1.orElse(null), corner2.orElse(null))));

    private ItemStack key;
    private boolean consumeKey;
    private @Nullable BlockPos corner1;
    private @Nullable BlockPos corner2;

    /**
     * Values are stored as passed; the key stack is not copied here, so later changes to that
     * stack show up in this config.
     */
    public DoorConfig(ItemStack key, boolean consumeKey, @Nullable BlockPos corner1, @Nullable BlockPos corner2) {
        this.key = key;
        this.consumeKey = consumeKey;
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    /** An unconfigured door: empty key, no consumption, no cuboid yet. */
    public static DoorConfig createDefault() {
        return new DoorConfig(ItemStack.EMPTY, false, null, null);
    }

    @Override
    public IAnchorType type() {
        return CoreAnchorTypes.DOOR;
    }

    public ItemStack getKey() {
        return key;
    }

    public void setKey(ItemStack key) {
        this.key = key;
    }

    public boolean isConsumeKey() {
        return consumeKey;
    }

    public void setConsumeKey(boolean consumeKey) {
        this.consumeKey = consumeKey;
    }

    public @Nullable BlockPos getCorner1() {
        return corner1;
    }

    public void setCorner1(@Nullable BlockPos corner1) {
        this.corner1 = corner1;
    }

    public @Nullable BlockPos getCorner2() {
        return corner2;
    }

    public void setCorner2(@Nullable BlockPos corner2) {
        this.corner2 = corner2;
    }

    /** True when both cuboid corners are set. */
    public boolean hasCuboid() {
        // With only one corner set the door opens nothing; onInstanceRightClick requires both.
        return corner1 != null && corner2 != null;
    }
}
