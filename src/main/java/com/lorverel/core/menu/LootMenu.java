package com.lorverel.core.menu;

import com.lorverel.core.block.AnchorBlockEntity;
import com.lorverel.core.content.anchor.LootConfig;
import com.lorverel.core.data.RewardCacheSavedData;
import com.lorverel.core.registration.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Container menu for an anchor's <em>loot</em> config: a server-built instance editing a live config,
 * and a client-side stub built from the anchor position in the open buffer. On the server
 * {@code lootContainer} reads and writes the config's 27 stacks itself, so every menu open on one anchor
 * shows and moves the same stacks; {@link #removed} refreshes the rewards. The chances are synced
 * read-only and saved by the screen through its own payload.
 */
public class LootMenu extends AbstractContainerMenu {

    /** One synced int per loot slot: its chance in percent. */
    public static final int DATA_COUNT = LootConfig.SLOTS;

    private final BlockPos anchorPos;
    /** Server-side only — the live anchor and config; {@code null} in the client stub. */
    @Nullable
    private final AnchorBlockEntity anchor;
    @Nullable
    private final LootConfig config;
    /** The loot grid's container: on the server a view of the config's stacks. */
    private final Container lootContainer;

    private final ContainerData data;

    /** Server-side constructor: a menu syncing {@code anchor}'s loot config. */
    public LootMenu(int containerId, Inventory playerInventory, AnchorBlockEntity anchor, LootConfig config) {
        // The container is a view of the config's stacks, so slot edits reach the config at once.
        this(containerId, playerInventory, anchor.getBlockPos(), anchor, config, stacksOf(config));
    }

    /** Client-side constructor, reading the anchor position from the open buffer. */
    public LootMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // The stub's container and plain data array are filled by sync.
        this(containerId, playerInventory, extra.readBlockPos(), null, null, new SimpleContainer(LootConfig.SLOTS));
    }

    private LootMenu(int containerId, Inventory playerInventory, BlockPos anchorPos,
                     @Nullable AnchorBlockEntity anchor, @Nullable LootConfig config, Container lootContainer) {
        super(ModMenus.LOOT.get(), containerId);
        this.anchorPos = anchorPos;
        this.anchor = anchor;
        this.config = config;
        this.lootContainer = lootContainer;

        // The server view reads the live config on every get, so chances saved while the menu is
        // open are synced back at once.
        this.data = config == null ? new SimpleContainerData(DATA_COUNT) : new ContainerData() {
            @Override
            public int get(int slot) {
                return config.getEntries().get(slot).chancePercent();
            }

            // Writes are ignored, so the synced values only ever come from the config.
            @Override
            public void set(int slot, int value) {
                // Read-only view of the config.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };

        // Slot order is relied on by quickMoveStack and LootConfigScreen: 0–26 the loot grid, 27–53
        // the main inventory, 54–62 the hotbar. Positions match the screen's frames.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(lootContainer, col + row * 9, 8 + col * 18, 21 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 107 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 167));
        }

        addDataSlots(data);
    }

    private static Container stacksOf(LootConfig config) {
        return new SimpleContainer(LootConfig.SLOTS) {
            @Override public ItemStack getItem(int slot) { return config.getEntries().get(slot).stack(); }
            @Override public void setItem(int slot, ItemStack stack) { config.setStack(slot, stack); }
            @Override public ItemStack removeItem(int slot, int amount) { return getItem(slot).split(amount); }
        };
    }

    /** The anchor this config screen is editing. */
    public BlockPos anchorPos() {
        return anchorPos;
    }

    /** The synced chances (0-100, one per loot slot), for the screen to read. */
    public ContainerData data() {
        return data;
    }

    /** Moves a loot stack into the player inventory, or an inventory stack into the loot grid. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Loot goes to the inventory, hotbar first (reverse filling); inventory goes to the grid.
        if (index < LootConfig.SLOTS) {
            if (!moveItemStackTo(stack, LootConfig.SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, LootConfig.SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    /** Stays open while the anchor stands and the player stays within 8 blocks of it. */
    @Override
    public boolean stillValid(Player player) {
        return (anchor == null || player.level().getBlockEntity(anchorPos) == anchor)
                && player.distanceToSqr(anchorPos.getX() + 0.5, anchorPos.getY() + 0.5, anchorPos.getZ() + 0.5) <= 64.0;
    }

    /**
     * Writes the loot grid into the config when the menu closes on the server, refreshes the dungeon's
     * reward cache from it and marks the anchor changed.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server instance holds the live anchor. Every slot's stack is its entry's stack,
        // an emptied slot included; the chances stay as they are.
        if (anchor != null && config != null && player.level() instanceof ServerLevel level) {
            for (int i = 0; i < LootConfig.SLOTS; i++) {
                config.setStack(i, lootContainer.getItem(i).copy());
            }
            RewardCacheSavedData.updateFromLootAnchor(level, anchorPos, config);
            anchor.setChanged();
        }
    }
}
