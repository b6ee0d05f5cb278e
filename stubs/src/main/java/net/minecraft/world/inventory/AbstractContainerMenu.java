// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    /** Stand-in: the client copy of this server menu, kept in sync by broadcastChanges. */
    @Nullable public AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSlots.add(data);
            dataIndexes.add(i);
        }
    }

    public ItemStack getCarried() { return carried; }
    public void setData(int id, int value) { dataSlots.get(id).set(dataIndexes.get(id), value); }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    /** Copies changed slot items, the carried stack and every data value to the remote (client) menu. */
    public void broadcastChanges() {
        if (remote == null) return;
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            ItemStack here = slots.get(i).getItem();
            if (!ItemStack.matches(here, remote.slots.get(i).getItem())) remote.slots.get(i).set(here.copy());
        }
        if (!ItemStack.matches(carried, remote.carried)) remote.carried = carried.copy();
        for (int i = 0; i < dataSlots.size() && i < remote.dataSlots.size(); i++) {
            remote.setData(i, dataSlots.get(i).get(dataIndexes.get(i)));
        }
    }

    /** Puts a stack the player still carries back into the inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.PICKUP && slotId == SLOT_CLICKED_OUTSIDE) {
            // A click outside the menu deletes the carried stack (button 0) or one item of it; the
            // game drops these into the world instead.
            if (button == 0) carried = ItemStack.EMPTY;
            else carried.shrink(1);
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (clickType) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case SWAP -> {
                Inventory inventory = player.getInventory();
                ItemStack other = inventory.getItem(button);
                ItemStack here = slot.getItem();
                // Whole stacks change places with no check of the slot's stack limit, where the
                // game puts in only what fits and returns the rest to the inventory.
                if (!slot.mayPickup(player) || !other.isEmpty() && !slot.mayPlace(other)) return;
                inventory.setItem(button, here);
                slot.set(other);
            }
            case THROW -> {
                // The removed items are discarded, not dropped as an item entity as in the game.
                if (carried.isEmpty() && slot.mayPickup(player)) slot.remove(button == 0 ? 1 : slot.getItem().getCount());
            }
            default -> {}
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (carried.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
            slot.onTake(player, carried);
        } else if (ItemStack.isSameItemSameComponents(here, carried)) {
            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.set(carried);
            carried = here;
        }
    }

    /** Merges the stack into existing stacks in [start, end), then into the first empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (pass == 0 && stack.isStackable() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - here.getCount());
                    if (move > 0) {
                        stack.shrink(move);
                        here.grow(move);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    return true;
                }
            }
        }
        return moved;
    }
}
