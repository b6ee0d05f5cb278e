// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import org.jetbrains.annotations.Nullable;

/**
 * Every chunk here has 24 sections starting at section -4 (y -64 to 319), unlike Minecraft, where
 * the section count and lowest section follow the level's height, as in the Nether's 16 sections
 * from y 0.
 */
public abstract class ChunkAccess {
    /** Every level spans y -64..319, as the overworld does. */
    public static final int MIN_SECTION = -4, SECTION_COUNT = 24;
    protected final ChunkPos chunkPos;
    protected final LevelChunkSection[] sections = new LevelChunkSection[SECTION_COUNT];
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) {
        this.chunkPos = pos;
        for (int i = 0; i < SECTION_COUNT; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    public LevelChunkSection[] getSections() { return sections; }
    public LevelChunkSection getSection(int index) { return sections[index]; }
    public int getSectionIndex(int blockY) { return SectionPos.blockToSectionCoord(blockY) - MIN_SECTION; }
    public int getSectionYFromSectionIndex(int index) { return index + MIN_SECTION; }
    public boolean isUnsaved() { return unsaved; }
    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
    @Nullable public abstract LevelAccessor getWorldForge();
}
