// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_KNOWN_SHAPE = 16;
    private final BlockState defaultState = new BlockState(this);
    private Item item;

    public Block(Properties properties) { super(properties); }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    public final BlockState defaultBlockState() { return defaultState; }
    public String getDescriptionId() { return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block"); }

    /** The block item registered for this block, or air. */
    @Override public Item asItem() {
        if (item == null) {
            // Scans the whole item registry for a matching block item and caches the hit;
            // Minecraft instead looks the block up in its block-to-item map.
            for (Item candidate : BuiltInRegistries.ITEM) if (candidate instanceof BlockItem b && b.getBlock() == this) item = candidate;
        }
        return item != null ? item : Items.AIR;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
