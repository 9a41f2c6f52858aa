// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: only what the mod calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states: a palette plus one char index per block, allocated on the first differing write. */
public class LevelChunkSection {
    private BlockState[] palette;
    private int paletteSize = 1;
    private char[] data;

    public LevelChunkSection(BlockState fill) { palette = new BlockState[] {fill, null, null, null}; }

    static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    public BlockState get(int x, int y, int z) { return data == null ? palette[0] : palette[data[index(x, y, z)]]; }

    /** Sets a block and returns the previous state. */
    public BlockState set(int x, int y, int z, BlockState s) {
        int i = index(x, y, z);
        BlockState old = data == null ? palette[0] : palette[data[i]];
        if (old == s) return old;
        int id = 0;
        while (id < paletteSize && palette[id] != s) id++;
        if (id == paletteSize) {
            if (id == palette.length) palette = Arrays.copyOf(palette, id * 2);
            palette[paletteSize++] = s;
        }
        if (data == null) data = new char[4096];
        data[i] = (char) id;
        return old;
    }
}
