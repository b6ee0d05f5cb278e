package com.lorverel.core.content.anchor;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.anchor.IAnchorType;
import com.lorverel.api.trigger.TriggerContext;
import com.lorverel.core.block.AnchorBlockEntity;
import com.lorverel.core.menu.DoorKeyMenu;
import com.lorverel.core.menu.LootMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * {@link IAnchorType} definitions for the built-in anchor kinds: start point, finish
 * point, mob spawner, locked door and loot point.
 *
 * <h2>{@code locked_door}</h2>
 * A player right-clicking a block inside the door's cuboid opens it if they carry the
 * configured key (when one is set): the cuboid is cleared to air and the key is
 * optionally consumed. The key is configured through a {@link DoorKeyMenu}.
 * <h2>{@code loot_point}</h2>
 * {@code onInstanceStart} places a vanilla chest and rolls every entry's chance,
 * putting the successes into the chest slots. The config UI is a {@link LootMenu}.
 */
public final class CoreAnchorTypes {

    private CoreAnchorTypes() {
    }

    /** Server-side menu factory bound to an anchor — see {@link #menuProvider}. */
    @FunctionalInterface
    private interface AnchorMenuFactory {

        /** Returns the menu, or {@code null} when the config is not this type's. */
        @Nullable AbstractContainerMenu create(int containerId, Inventory inventory, AnchorBlockEntity anchor);
    }

    public static final ResourceLocation SPAWNER_ID = LorveRelAPI.id("mob_spawner");
    public static final ResourceLocation START_ID = LorveRelAPI.id("start_point");
    public static final ResourceLocation FINISH_ID = LorveRelAPI.id("finish_point");
    public static final ResourceLocation DOOR_ID = LorveRelAPI.id("locked_door");
    public static final ResourceLocation LOOT_ID = LorveRelAPI.id("loot_point");

    /**
     * Start, finish and spawner supply only id, name, config codec and default config. They
     * override no menu or instance hook here.
     */
    public static final IAnchorType START = new IAnchorType() {
        @Override public ResourceLocation id() { return START_ID; }
        @Override public Component displayName() { return Component.translatable("lorverel.anchor.start_point"); }
        @Override public MapCodec<? extends IAnchorConfig> configCodec() { return StartConfig.CODEC; }
        @Override public IAnchorConfig createDefaultConfig() { return StartConfig.createDefault(); }
    };

    public static final IAnchorType FINISH = new IAnchorType() {
        @Override public ResourceLocation id() { return FINISH_ID; }
        @Override public Component displayName() { return Component.translatable("lorverel.anchor.finish_point"); }
        @Override public MapCodec<? extends IAnchorConfig> configCodec() { return FinishConfig.CODEC; }
        @Override public IAnchorConfig createDefaultConfig() { return FinishConfig.createDefault(); }
    };

    public static final IAnchorType SPAWNER = new IAnchorType() {
        @Override public ResourceLocation id() { return SPAWNER_ID; }
        @Override public Component displayName() { return Component.translatable("lorverel.anchor.mob_spawner"); }
        @Override public MapCodec<? extends IAnchorConfig> configCodec() { return SpawnerConfig.CODEC; }
        @Override public IAnchorConfig createDefaultConfig() { return SpawnerConfig.createDefault(); }
    };

    public static final IAnchorType DOOR = new IAnchorType() {
        @Override public ResourceLocation id() { return DOOR_ID; }
        @Override public Component displayName() { return Component.translatable("lorverel.anchor.locked_door"); }
        @Override public MapCodec<? extends IAnchorConfig> configCodec() { return DoorConfig.CODEC; }
        @Override public IAnchorConfig createDefaultConfig() { return DoorConfig.createDefault(); }

        @Override
        public @Nullable MenuProvider createMenuProvider(IAnchorConfig config, BlockPos anchorPos) {
            // The config object is captured now, but the block entity is looked up when the menu
            // opens. A config of another type yields no menu instead of a failed cast.
            return menuProvider(displayName(), anchorPos, (containerId, playerInventory, anchor) ->
                    config instanceof DoorConfig door
                            ? new DoorKeyMenu(containerId, playerInventory, anchor, door) : null);
        }

        @Override
        public boolean onInstanceRightClick(TriggerContext context, IAnchorConfig config, BlockPos clickedPos) {
            // Bails out before changing anything: a wrong config type, a door without both
            // corners, or a click with no player never opens it.
            if (!(config instanceof DoorConfig door) || !door.hasCuboid()
                    || context.player() == null) {
                return false;
            }
            // Corners are stored relative to the anchor position.
            BoundingBox cuboid = BoundingBox.fromCorners(
                    context.anchorPos().offset(door.getCorner1()), context.anchorPos().offset(door.getCorner2()));
            // fromCorners takes the min and max per axis, so the corners may be stored in any
            // order. For example, offsets (2,0,0) and (0,3,1) from an anchor at (10,64,10) span x
            // 10-12, y 64-67, z 10-11.
            if (!cuboid.isInside(clickedPos)) {
                return false;
            }
            ServerPlayer player = context.player();
            // An empty key means anyone may open. The key check and the consumption both happen
            // before any block is cleared, so a missing key leaves the door standing.
            if (!door.getKey().isEmpty()) {
                if (!hasItem(player, door.getKey())) {
                    player.displayClientMessage(
                            Component.translatable("lorverel.door.need_key", door.getKey().getHoverName()), true);
                    return false;
                }
                // Exactly one item is taken, whatever count the configured key stack holds.
                if (door.isConsumeKey()) {
                    consumeItem(player, door.getKey(), 1);
                }
            }
            // betweenClosed includes both max corners, so the example above clears 3 x 4 x 2 = 24
            // blocks. UPDATE_ALL sends neighbour updates and client syncs for each block.
            for (BlockPos pos : BlockPos.betweenClosed(cuboid.minX(), cuboid.minY(), cuboid.minZ(),
                    cuboid.maxX(), cuboid.maxY(), cuboid.maxZ())) {
                context.level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            player.displayClientMessage(Component.translatable("lorverel.door.opened"), true);
            return true;
        }
    };

    public static final IAnchorType LOOT = new IAnchorType() {
        @Override public ResourceLocation id() { return LOOT_ID; }
        @Override public Component displayName() { return Component.translatable("lorverel.anchor.loot_point"); }
        @Override public MapCodec<? extends IAnchorConfig> configCodec() { return LootConfig.CODEC; }
        @Override public IAnchorConfig createDefaultConfig() { return LootConfig.createDefault(); }

        @Override
        public @Nullable MenuProvider createMenuProvider(IAnchorConfig config, BlockPos anchorPos) {
            return menuProvider(displayName(), anchorPos, (containerId, playerInventory, anchor) ->
                    config instanceof LootConfig loot
                            ? new LootMenu(containerId, playerInventory, anchor, loot) : null);
        }

        @Override
        public void onInstanceStart(TriggerContext context, IAnchorConfig config) {
            if (!(config instanceof LootConfig loot)) {
                return;
            }
            // A real vanilla chest the player can open.
            context.level().setBlock(context.anchorPos(), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
            // The chest replaces whatever stood at the anchor. If no chest block entity is found
            // there afterwards, no items are placed.
            if (!(context.level().getBlockEntity(context.anchorPos()) instanceof ChestBlockEntity chest)) {
                return;
            }
            // Successes fill chest slots 0, 1, 2… in order, not the entry's own slot index, so the
            // chest has no gaps.
            int written = 0;
            for (LootConfig.LootEntry entry : loot.getEntries()) {
                if (entry.stack().isEmpty() || entry.chancePercent() <= 0) {
                    continue; // empty slot / dead entry: no dice roll spent
                }
                // nextInt(100) yields 0-99, so a chance of 30 succeeds on 30 of the 100 values and
                // 100 always succeeds. Each stack is copied, so the chest never holds the config's
                // own stack objects.
                if (context.level().random.nextInt(100) >= entry.chancePercent()) {
                    continue; // rolled dry
                }
                chest.setItem(written++, entry.stack().copy());
                if (written >= chest.getContainerSize()) {
                    return; // chest full — stop before spending pointless rolls
                }
            }
        }
    };

    /** Registers every built-in anchor type. */
    public static void register() {
        LorveRelAPI.ANCHOR_TYPES.register(SPAWNER);
        LorveRelAPI.ANCHOR_TYPES.register(START);
        LorveRelAPI.ANCHOR_TYPES.register(FINISH);
        LorveRelAPI.ANCHOR_TYPES.register(DOOR);
        LorveRelAPI.ANCHOR_TYPES.register(LOOT);
    }

    // -- menu plumbing -----------------------------------------------------------------

    /**
     * Builds a provider that resolves the anchor block entity by position in the
     * player's level when the menu opens and delegates to {@code factory}; no menu is
     * created when no anchor block entity is found there.
     */
    private static MenuProvider menuProvider(Component title, BlockPos anchorPos, AnchorMenuFactory factory) {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return title;
            }

            @Override
            public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
                return player.level().getBlockEntity(anchorPos) instanceof AnchorBlockEntity anchor
                        ? factory.create(containerId, playerInventory, anchor) : null;
            }
        };
    }

    /** Anchor configs carry ItemStacks, not Item+count — so inventory checks compare item and components. */
    private static boolean hasItem(ServerPlayer player, ItemStack reference) {
        // A single matching slot is enough, whatever its stack size.
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (ItemStack.isSameItemSameComponents(inventory.getItem(slot), reference)) {
                return true;
            }
        }
        return false;
    }

    private static void consumeItem(ServerPlayer player, ItemStack reference, int count) {
        // Takes from slots in inventory order until count items are gone. If the player holds
        // fewer, every matching item is taken and no error is raised.
        int remaining = count;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack inSlot = inventory.getItem(slot);
            if (ItemStack.isSameItemSameComponents(inSlot, reference)) {
                int take = Math.min(remaining, inSlot.getCount());
                inSlot.shrink(take);
                remaining -= take;
            }
        }
        // Runs even when nothing matched.
        inventory.setChanged();
    }
}
