// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armour (feet to head), 40 off hand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    /**
     * Vanilla returns an empty stack when selected is outside 0-8; here an index from 9 to 35
     * reads that main slot and any other throws.
     */
    public ItemStack getSelected() { return items.get(selected); }

    public int getContainerSize() { return 41; }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) return c.get(slot);
            slot -= c.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) {
                c.set(slot, stack);
                return;
            }
            slot -= c.size();
        }
    }

    @Override public ItemStack removeItem(int slot, int amount) { return getItem(slot).split(amount); }
    /**
     * Vanilla increments a change counter here; this stub does nothing.
     */
    @Override public void setChanged() {}
    public void clearContent() { compartments.forEach(NonNullList::clear); }

    /** Tops up matching stacks (selected slot first), then fills free slots; shrinks the stack by what went in. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            // Unlike vanilla, the off-hand slot is never topped up; vanilla checks it right after
            // the selected slot.
            for (int n = -1; n < items.size() && !stack.isEmpty(); n++) {
                int i = n < 0 ? selected : n;
                ItemStack here = items.get(i);
                if (pass == 0 && ItemStack.isSameItemSameComponents(here, stack)) {
                    int move = Math.min(stack.getCount(), getMaxStackSize(stack) - here.getCount());
                    if (move > 0) {
                        here.grow(move);
                        stack.shrink(move);
                    }
                } else if (pass == 1 && here.isEmpty()) {
                    items.set(i, stack.split(getMaxStackSize(stack)));
                }
            }
        }
        return stack.getCount() < before;
    }

    /** What does not fit is lost (vanilla drops it). */
    public void placeItemBackInInventory(ItemStack stack) { add(stack); }

    public ListTag save(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).isEmpty()) continue;
            CompoundTag tag = new CompoundTag();
            tag.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            list.add(getItem(i).save(player.registryAccess(), tag));
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int n = 0; n < list.size(); n++) {
            CompoundTag tag = list.getCompound(n);
            int slot = tag.getByte("Slot") & 255;
            setItem(slot < 36 ? slot : slot < 150 ? 36 + slot - 100 : 40, ItemStack.parseOptional(player.registryAccess(), tag));
        }
    }
}
