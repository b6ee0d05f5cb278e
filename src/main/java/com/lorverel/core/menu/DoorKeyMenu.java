package com.lorverel.core.menu;

import com.lorverel.core.block.AnchorBlockEntity;
import com.lorverel.core.content.anchor.DoorConfig;
import com.lorverel.core.registration.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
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
 * Container menu for an anchor's <em>door key</em> config: a server-built instance editing a live
 * config, and a client-side stub built from the anchor position in the open buffer. On the server
 * {@code keyContainer} reads and writes the config's key itself, so every menu open on one anchor
 * shows and moves the same stack; {@link #removed} marks the anchor changed.
 */
public class DoorKeyMenu extends AbstractContainerMenu {

    /**
     * 9 synced ints: [0] consume-key toggle, [1] corner1 set, [2..4] corner1 xyz, [5] corner2 set,
     * [6..8] corner2 xyz.
     */
    public static final int DATA_COUNT = 9;

    private final BlockPos anchorPos;
    /** Server-side only — the live anchor and config; {@code null} in the client stub. */
    @Nullable
    private final AnchorBlockEntity anchor;
    @Nullable
    private final DoorConfig config;
    /** The key slot's container: on the server a view of the config's key. */
    private final Container keyContainer;

    private final ContainerData data;

    /** Server-side constructor: a menu syncing {@code anchor}'s door config. */
    public DoorKeyMenu(int containerId, Inventory playerInventory, AnchorBlockEntity anchor,
                       DoorConfig config) {
        // The container is a view of the config's key, so slot edits reach the config at once.
        this(containerId, playerInventory, anchor.getBlockPos(), anchor, config, new SimpleContainer(1) {
            @Override public ItemStack getItem(int slot) { return config.getKey(); }
            @Override public void setItem(int slot, ItemStack stack) { config.setKey(stack); }
            @Override public ItemStack removeItem(int slot, int amount) { return getItem(slot).split(amount); }
        });
    }

    /** Client-side constructor, reading the anchor position from the open buffer. */
    public DoorKeyMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // The buffer must begin with the anchor position as written on the server. The stub's
        // one-slot container and plain data array are filled by sync.
        this(containerId, playerInventory, extra.readBlockPos(), null, null, new SimpleContainer(1));
    }

    private DoorKeyMenu(int containerId, Inventory playerInventory, BlockPos anchorPos,
                        @Nullable AnchorBlockEntity anchor, @Nullable DoorConfig config, Container keyContainer) {
        super(ModMenus.DOOR.get(), containerId);
        this.anchorPos = anchorPos;
        this.anchor = anchor;
        this.config = config;
        this.keyContainer = keyContainer;

        // The server view reads the live config on every get, so syncing always reflects the
        // current config.
        this.data = config == null ? new SimpleContainerData(DATA_COUNT) : new ContainerData() {
            @Override
            public int get(int slot) {
                // An unset corner reports flag 0 and coordinates 0. The flag is what tells "unset"
                // apart from the origin.
                BlockPos c1 = config.getCorner1();
                BlockPos c2 = config.getCorner2();
                return switch (slot) {
                    case 0 -> config.isConsumeKey() ? 1 : 0;
                    case 1 -> c1 != null ? 1 : 0;
                    case 2 -> c1 != null ? c1.getX() : 0;
                    case 3 -> c1 != null ? c1.getY() : 0;
                    case 4 -> c1 != null ? c1.getZ() : 0;
                    case 5 -> c2 != null ? 1 : 0;
                    case 6 -> c2 != null ? c2.getX() : 0;
                    case 7 -> c2 != null ? c2.getY() : 0;
                    case 8 -> c2 != null ? c2.getZ() : 0;
                    default -> 0;
                };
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

        // Slot order is relied on by quickMoveStack: 0 is the key, 1–27 the main inventory, 28–36
        // the hotbar.
        addSlot(new Slot(keyContainer, 0, 80, 40)); // the key

        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9–35 are the main rows. Row 1, col 2 maps to index 20, drawn
                // at x 44, y 110.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 92 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 150));
        }

        addDataSlots(data);
    }

    /** The anchor this config screen is editing. */
    public BlockPos anchorPos() {
        return anchorPos;
    }

    /** The synced mirror (config toggle + assigned volume), for the screen to read. */
    public ContainerData data() {
        return data;
    }

    /** Moves the key into the player inventory, or an inventory stack into the key slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // The key goes to slots 1 onward. Reverse filling tries the hotbar, the last slots, first.
        if (index == 0) {
            if (!moveItemStackTo(stack, 1, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 1, false)) {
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
        // 64 is 8 squared, measured from the player to the anchor block's centre.
        return (anchor == null || player.level().getBlockEntity(anchorPos) == anchor)
                && player.distanceToSqr(anchorPos.getX() + 0.5, anchorPos.getY() + 0.5, anchorPos.getZ() + 0.5) <= 64.0;
    }

    /**
     * Writes the key slot into the config when the menu closes on the server and marks the anchor
     * changed.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server instance holds the live anchor. Whatever the slot holds at close,
        // including an empty stack, is the config's key.
        if (anchor != null && config != null && !player.level().isClientSide()) {
            ItemStack key = keyContainer.getItem(0).copy();
            config.setKey(key);
            anchor.setChanged();
        }
    }
}
