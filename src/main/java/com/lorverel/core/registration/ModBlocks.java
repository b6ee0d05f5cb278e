package com.lorverel.core.registration;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.block.AnchorBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Blocks of the mod and their items. */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(LorveRelAPI.MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(LorveRelAPI.MOD_ID);

    /**
     * The anchor: a marker block whose block entity holds an anchor config. Unbreakable outside
     * creative mode, like other operator blocks.
     */
    public static final DeferredBlock<AnchorBlock> ANCHOR = BLOCKS.register("anchor",
            () -> new AnchorBlock(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F)));
    public static final DeferredItem<BlockItem> ANCHOR_ITEM = ITEMS.registerSimpleBlockItem("anchor", ANCHOR);

    private ModBlocks() {
    }
}
