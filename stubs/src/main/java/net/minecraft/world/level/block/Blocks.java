// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(BlockBehaviour.Properties.of().air()));
    public static final Block STONE = simple("stone");
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE_BRICKS = simple("stone_bricks");
    public static final Block SMOOTH_STONE = simple("smooth_stone");

    /**
     * Every block gets plain default properties here, while Minecraft gives each block its own
     * hardness, sound and other settings.
     */
    private static Block simple(String name) { return register(name, new Block(BlockBehaviour.Properties.of())); }

    public static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
