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
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item REDSTONE = register("redstone", 64);
    public static final Item REDSTONE_TORCH = register("redstone_torch", 64);
    public static final Item LEVER = register("lever", 64);
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook", 64);
    public static final Item SKELETON_SKULL = register("skeleton_skull", 64);
    public static final Item CLOCK = register("clock", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item BOW = register("bow", 1);
    public static final Item SHIELD = register("shield", 1);
    public static final Item IRON_HELMET = register("iron_helmet", 1);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", 1);
    public static final Item IRON_LEGGINGS = register("iron_leggings", 1);
    public static final Item IRON_BOOTS = register("iron_boots", 1);
    public static final Item WOLF_ARMOR = register("wolf_armor", 1);
    public static final Item IRON_HORSE_ARMOR = register("iron_horse_armor", 1);

    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}
