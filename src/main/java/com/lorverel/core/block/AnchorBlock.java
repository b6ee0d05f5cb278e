package com.lorverel.core.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The anchor block. Its {@link AnchorBlockEntity} holds the anchor's config; a right-click opens the
 * configuration for the player (the type choice while it has none).
 */
public class AnchorBlock extends Block implements EntityBlock {

    public static final MapCodec<AnchorBlock> CODEC = simpleCodec(AnchorBlock::new);

    public AnchorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<AnchorBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnchorBlockEntity(pos, state);
    }

    /**
     * Opens the configuration on the server. Also reached with an item in hand, since the default
     * item use on a block passes on to this.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof AnchorBlockEntity anchor) {
            anchor.openConfiguration(serverPlayer);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
