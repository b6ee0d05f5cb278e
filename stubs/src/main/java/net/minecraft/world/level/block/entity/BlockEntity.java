// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.block.entity;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    @Nullable protected Level level;
    protected final BlockPos worldPosition;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        // The state argument is dropped in this stub, unlike Minecraft, which keeps it for
        // getBlockState.
        this.worldPosition = pos.immutable();
    }

    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }

    /** Marks the chunk holding this block entity as needing a save. */
    public void setChanged() {
        // Only flags the chunk unsaved; Minecraft also tells the level that the block entity
        // changed, which updates nearby comparators.
        if (level != null && level.hasChunkAt(worldPosition)) level.getChunkAt(worldPosition).setUnsaved(true);
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (tag.contains(ATTACHMENTS_NBT_KEY, Tag.TAG_COMPOUND)) deserializeAttachments(registries, tag.getCompound(ATTACHMENTS_NBT_KEY));
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag attachments = serializeAttachments(registries);
        if (attachments != null) tag.put(ATTACHMENTS_NBT_KEY, attachments);
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        // An unregistered type is written as the string "null" here, where Minecraft throws an
        // exception.
        tag.putString("id", String.valueOf(BlockEntityType.getKey(type)));
        return tag;
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithId(registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** Creates the block entity named by the tag's id and loads the tag into it; null when the id is unknown. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id")));
        BlockEntity entity = type == null ? null : type.create(pos, state);
        if (entity == null) {
            LogUtils.getLogger().error("Skipping block entity with unknown id {} at {}", tag.getString("id"), pos);
            return null;
        }
        entity.loadWithComponents(tag, registries);
        return entity;
    }
}
