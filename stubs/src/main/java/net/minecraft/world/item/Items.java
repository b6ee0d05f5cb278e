// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item CHEST = block(Blocks.CHEST);
    /**
     * A plain item; the game's redstone torch, tripwire hook and skeleton skull are block items.
     */
    public static final Item REDSTONE_TORCH = register("redstone_torch", 64);
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook", 64);
    public static final Item SKELETON_SKULL = register("skeleton_skull", 64);
    public static final Item CLOCK = register("clock", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    /**
     * An unstackable plain item, without the game's sword durability.
     */
    public static final Item IRON_SWORD = register("iron_sword", 1);

    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}
