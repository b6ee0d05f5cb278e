// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override public LevelAccessor getWorldForge() { return level; }

    public BlockState getBlockState(BlockPos pos) {
        int index = getSectionIndex(pos.getY());
        if (index < 0 || index >= SECTION_COUNT) return Blocks.AIR.defaultBlockState();
        return sections[index].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /**
     * Sets the state; a block entity of a replaced block is removed and the new block's is created.
     * Returns the old state, or null when nothing changed.
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        int index = getSectionIndex(pos.getY());
        if (index < 0 || index >= SECTION_COUNT) return null;
        // Neither the old block's onRemove nor the new block's onPlace runs here, and heightmaps
        // are not updated, unlike Minecraft.
        BlockState old = sections[index].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        if (old == state) return null;
        BlockPos key = pos.immutable();
        if (old.hasBlockEntity() && old.getBlock() != state.getBlock()) removeBlockEntity(key);
        if (state.hasBlockEntity() && !blockEntities.containsKey(key)) {
            BlockEntity entity = ((EntityBlock) state.getBlock()).newBlockEntity(key, state);
            if (entity != null) setBlockEntity(entity);
        }
        setUnsaved(true);
        return old;
    }

    @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(level);
        blockEntities.put(entity.getBlockPos(), entity);
        setUnsaved(true);
    }

    public void removeBlockEntity(BlockPos pos) {
        // Only drops the map entry; Minecraft also marks the removed block entity as removed.
        blockEntities.remove(pos);
    }
}
