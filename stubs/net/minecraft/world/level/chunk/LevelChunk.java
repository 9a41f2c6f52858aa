// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: only what the mod calls, written from its callers.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean lightCorrect = true;
    /** Stand-in: the generator has decorated this chunk. */
    public boolean decorated;

    public LevelChunk(Level level, ChunkPos pos) { super(pos); this.level = level; }

    /** setLightCorrect */
    public void m_8094_(boolean correct) { lightCorrect = correct; }
    /** getMinSection */
    public int m_151560_() { return MIN_Y >> 4; }
    /** getSections, lowest first. */
    public LevelChunkSection[] m_7103_() { return sections; }
}
