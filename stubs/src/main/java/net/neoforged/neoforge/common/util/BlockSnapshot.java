// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** The block state and block entity data at a position, captured at creation. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;
    @Nullable private final CompoundTag tag;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state, @Nullable CompoundTag tag) {
        this.level = level;
        this.pos = pos.immutable();
        this.state = state;
        this.tag = tag;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        BlockEntity entity = level.getBlockEntity(pos);
        return new BlockSnapshot(level, pos, level.getBlockState(pos),
                entity == null ? null : entity.saveWithFullMetadata(level.getServer().registryAccess()));
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }

    /** Puts the captured state and block entity data back. */
    public boolean restore() {
        level.setBlock(pos, state, 3);
        BlockEntity entity = level.getBlockEntity(pos);
        if (entity != null && tag != null) entity.loadWithComponents(tag, level.getServer().registryAccess());
        return true;
    }
}
