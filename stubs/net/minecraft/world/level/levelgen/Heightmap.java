// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: only what the mod calls, written from its callers.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** One chunk's height per column for one type: y above the topmost matching block (min build height if none). */
public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR(BlockState::m_280296_),
        MOTION_BLOCKING(s -> s.m_280296_() || !s.m_60819_().m_76178_()),
        /** Same as MOTION_BLOCKING: the stand-in has no leaves blocks. */
        MOTION_BLOCKING_NO_LEAVES(s -> s.m_280296_() || !s.m_60819_().m_76178_());

        final Predicate<BlockState> test;
        Types(Predicate<BlockState> test) { this.test = test; }
    }

    private final ChunkAccess chunk;
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(heights, ChunkAccess.MIN_Y);
    }

    public int get(int x, int z) { return heights[(x & 15) | (z & 15) << 4]; }

    /** Keeps the column right after the block at (x, y, z) became {@code state}. */
    public void update(int x, int y, int z, BlockState state) {
        int i = (x & 15) | (z & 15) << 4, h = heights[i];
        if (y < h - 1) return; // below the top block: the height cannot change
        if (type.test.test(state)) {
            if (y >= h) heights[i] = y + 1;
        } else if (y == h - 1) {
            int ny = y - 1;
            while (ny >= ChunkAccess.MIN_Y && !type.test.test(chunk.getBlock(x, ny, z))) ny--;
            heights[i] = ny + 1;
        }
    }
}
