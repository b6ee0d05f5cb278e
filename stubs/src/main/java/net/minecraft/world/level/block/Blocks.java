// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(BlockBehaviour.Properties.of().air()));
    public static final Block STONE = simple("stone");
    public static final Block GRASS_BLOCK = simple("grass_block");
    public static final Block DIRT = simple("dirt");
    public static final Block COBBLESTONE = simple("cobblestone");
    public static final Block OAK_PLANKS = simple("oak_planks");
    public static final Block BEDROCK = simple("bedrock");
    public static final Block SAND = simple("sand");
    public static final Block GRAVEL = simple("gravel");
    public static final Block OAK_LOG = simple("oak_log");
    public static final Block GLASS = simple("glass");
    public static final Block WHITE_WOOL = simple("white_wool");
    public static final Block GOLD_BLOCK = simple("gold_block");
    public static final Block IRON_BLOCK = simple("iron_block");
    public static final Block BRICKS = simple("bricks");
    public static final Block OBSIDIAN = simple("obsidian");
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of()));
    public static final Block DIAMOND_BLOCK = simple("diamond_block");
    public static final Block GLOWSTONE = simple("glowstone");
    public static final Block STONE_BRICKS = simple("stone_bricks");
    public static final Block REDSTONE_BLOCK = simple("redstone_block");
    public static final Block SMOOTH_STONE = simple("smooth_stone");
    public static final Block BARRIER = simple("barrier");

    private static Block simple(String name) { return register(name, new Block(BlockBehaviour.Properties.of())); }

    public static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
