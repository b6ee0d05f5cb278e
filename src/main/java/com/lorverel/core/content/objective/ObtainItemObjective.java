/*
 * Describes a collect objective whose target item and amount both come from one decoded item
 * stack. It is polled rather than driven by kills: pollProgress scans each given player's
 * inventory, totals the slots matching the stack's item and components, and reports the largest
 * single-player total. Items split across several players are not pooled.
 */
package com.lorverel.core.content.objective;

import com.lorverel.api.objective.IObjective;
import com.lorverel.api.objective.IObjectiveType;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Obtain a quantity of a specific item (e.g. "Obtain 3 Yellow Diamonds").
 * Polled: progress is the best matching-item count carried by any single
 * player inside.
 */
public record ObtainItemObjective(ItemStack stack) implements IObjective {

    public static final MapCodec<ObtainItemObjective> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(ItemStack.CODEC.fieldOf("item").forGetter(ObtainItemObjective::stack))
            .apply(instance, ObtainItemObjective::new));

    @Override
    public IObjectiveType type() {
        return CoreObjectives.OBTAIN_ITEM;
    }

    @Override
    public int required() {
        // The stack's own count is the required amount, so an item entry with a count of 3 means 3
        // are needed.
        return stack.getCount();
    }

    @Override
    public boolean polled() {
        return true;
    }

    @Override
    public int pollProgress(Collection<ServerPlayer> playersInside) {
        // Because the count starts at 0, an empty player collection yields no progress.
        int best = 0;
        for (ServerPlayer player : playersInside) {
            // This takes the maximum rather than the sum: if one player holds 2 and another holds
            // 1, progress is 2.
            best = Math.max(best, countMatching(player));
        }
        return best;
    }

    private int countMatching(ServerPlayer player) {
        int total = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack slot = inventory.getItem(i);
            // A match needs the same item and the same components, so a renamed copy does not
            // count. The slot's stack size plays no part in the comparison.
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                total += slot.getCount();
            }
        }
        return total;
    }

    @Override
    public Component getDescription() {
        return Component.translatable("lorverel.objective.obtain_item", stack.getHoverName(),
                stack.getCount());
    }
}
