/*
 * Entry requirement that a player carries enough of one item, where the item and amount come from
 * a decoded stack and the optional consume flag defaults to false. check totals the matching items
 * across every inventory slot and compares that total against the stack's count. onEnter removes
 * that many items when consume is set. Both methods use the same rule of matching item and
 * components.
 */
package com.lorverel.core.content.requirement;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The player must carry a quantity of a specific item to enter. When
 * {@code consume} is set, the items are removed at entry — the check itself
 * only tests possession.
 */
public record ItemRequirement(ItemStack stack, boolean consume) implements IEntryRequirement {

    public static final MapCodec<ItemRequirement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    ItemStack.CODEC.fieldOf("item").forGetter(ItemRequirement::stack),
                    Codec.BOOL.optionalFieldOf("consume", false)
                            .forGetter(ItemRequirement::consume))
            .apply(instance, ItemRequirement::new));

    @Override
    public IEntryRequirementType type() {
        return CoreRequirements.ITEM;
    }

    @Override
    public boolean check(ServerPlayer player, DungeonDefinition dungeon) {
        return countMatching(player) >= stack.getCount();
    }

    @Override
    public void onEnter(ServerPlayer player, DungeonDefinition dungeon) {
        if (!consume) {
            return;
        }

        // Removes items from slots in inventory order until the required amount is gone. For
        // example, with 5 needed and matching stacks of 3 and 4, the first slot is emptied and the
        // second drops to 2.
        int remaining = stack.getCount();
        Inventory inventory = player.getInventory();
        // The remaining > 0 condition ends the scan once enough has been taken, leaving later
        // matching slots untouched. If the player holds fewer than required, every matching slot
        // is emptied and no error is raised.
        for (int i = 0; i < inventory.getContainerSize() && remaining > 0; i++) {
            ItemStack slot = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int take = Math.min(remaining, slot.getCount());
                // shrink edits the stack held in the slot directly, so no setItem call follows.
                slot.shrink(take);
                remaining -= take;
            }
        }

        // Marks the inventory as changed after the stacks were edited in place.
        inventory.setChanged();
    }

    private int countMatching(ServerPlayer player) {
        int total = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack slot = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                total += slot.getCount();
            }
        }
        return total;
    }

    @Override
    public Component getDescription() {
        // The consume flag selects a different message key. Both keys get the count first and then
        // the item's hover name.
        String key = consume ? "lorverel.requirement.item.consume" : "lorverel.requirement.item";
        return Component.translatable(key, stack.getCount(), stack.getHoverName());
    }
}
