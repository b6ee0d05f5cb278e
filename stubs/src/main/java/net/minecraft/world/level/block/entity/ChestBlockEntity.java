// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A chest of 27 slots, saved under "Items" with a "Slot" byte per stack. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = items.get(slot).isEmpty() || amount <= 0 ? ItemStack.EMPTY : items.get(slot).split(amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }
    /**
     * Stores the stack as given; Minecraft also trims it to the container's maximum stack size.
     */
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            int slot = i;
            if (!items.get(i).isEmpty()) ItemStack.OPTIONAL_CODEC.encodeStart(ops, items.get(i)).result().ifPresent(t -> {
                ((CompoundTag) t).putByte("Slot", (byte) slot);
                list.add(t);
            });
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        items.clear();
        for (Tag t : tag.getList("Items", Tag.TAG_COMPOUND)) {
            int slot = ((CompoundTag) t).getByte("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.OPTIONAL_CODEC.parse(ops, t).result().orElse(ItemStack.EMPTY));
        }
    }
}
