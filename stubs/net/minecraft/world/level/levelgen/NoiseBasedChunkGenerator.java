// Stand-in for Minecraft's net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator: flat desert terrain (no noise).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /** First air block above the flat ground: sandstone from the bottom, four layers of sand on top. */
    public static final int SURFACE_Y = 64;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource) { super(biomeSource); }

    @Override
    public int surfaceY(int x, int z) { return SURFACE_Y; }

    @Override
    public void fillNewChunk(Level level, int chunkX, int chunkZ) {
        BlockState sandstone = Blocks.f_50062_.m_49966_(), sand = Blocks.f_49992_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = level.m_141937_(); y < SURFACE_Y; y++) {
            BlockState state = y >= SURFACE_Y - 4 ? sand : sandstone;
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                level.m_7731_(pos.m_122178_((chunkX << 4) + x, y, (chunkZ << 4) + z), state, 48);
        }
    }
}
