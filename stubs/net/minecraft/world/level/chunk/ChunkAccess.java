// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: only what the mod calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A 16-wide column of sections over build height -64..320, its heightmaps and its structure starts. */
public abstract class ChunkAccess {
    public static final int MIN_Y = -64, MAX_Y = 320;

    protected final ChunkPos pos;
    protected final LevelChunkSection[] sections = new LevelChunkSection[(MAX_Y - MIN_Y) >> 4];
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    private final Heightmap[] heightmapList;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(Blocks.f_50016_.m_49966_());
        for (Heightmap.Types t : Heightmap.Types.values()) heightmaps.put(t, new Heightmap(this, t));
        heightmapList = heightmaps.values().toArray(new Heightmap[0]);
    }

    public ChunkPos m_7697_() { return pos; }

    /** getAllStarts: structure starts whose start chunk is this one (the generator adds them). */
    public Map<Structure, StructureStart> m_6633_() { return starts; }

    /** Block at world coordinates inside this chunk (air outside the build height). */
    public BlockState getBlock(int x, int y, int z) {
        if (y < MIN_Y || y >= MAX_Y) return Blocks.f_50016_.m_49966_();
        return sections[(y - MIN_Y) >> 4].get(x, y, z);
    }

    /** Plain write (no updates, no block entities): keeps the heightmaps; returns the previous state. */
    public BlockState setBlock(int x, int y, int z, BlockState state) {
        if (y < MIN_Y || y >= MAX_Y) return Blocks.f_50016_.m_49966_();
        BlockState old = sections[(y - MIN_Y) >> 4].set(x, y, z, state);
        if (old != state) for (Heightmap h : heightmapList) h.update(x, y, z, state);
        return old;
    }

    /** Stand-in generator fill of a fresh chunk: y in [fromY, toY) becomes state; whole sections get no per-block storage. */
    public void fill(int fromY, int toY, BlockState state) {
        for (int y = fromY; y < toY; y++) {
            if ((y & 15) == 0 && y + 16 <= toY) { sections[(y - MIN_Y) >> 4] = new LevelChunkSection(state); y += 15; }
            else for (int i = 0; i < 256; i++) sections[(y - MIN_Y) >> 4].set(i & 15, y, i >> 4, state);
        }
        for (Heightmap h : heightmaps.values()) for (int i = 0; i < 256; i++) h.update(i & 15, toY - 1, i >> 4, state);
    }

    /** Height of the column (x, z) for the heightmap type: y just above its topmost matching block. */
    public int getHeight(Heightmap.Types type, int x, int z) { return heightmaps.get(type).get(x, z); }
}
