package com.lorverel.core.registration;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.block.AnchorBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block entity types of the mod. */
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> REGISTER =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, LorveRelAPI.MOD_ID);

    /** The anchor's config holder, valid for the anchor block only. No data fixer type (null). */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnchorBlockEntity>> ANCHOR =
            REGISTER.register("anchor", () -> BlockEntityType.Builder
                    .of(AnchorBlockEntity::new, ModBlocks.ANCHOR.get()).build(null));

    private ModBlockEntities() {
    }
}
