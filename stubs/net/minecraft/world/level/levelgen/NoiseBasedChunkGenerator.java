// Stand-in for Minecraft's net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator: flat desert terrain (no noise).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /** First air block above the flat ground: sandstone from the bottom, four layers of sand on top. */
    public static final int SURFACE_Y = 64;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource) { super(biomeSource); }

    @Override
    public int surfaceY(int x, int z) { return SURFACE_Y; }

    @Override
    public void fillNewChunk(Level level, int chunkX, int chunkZ) {
        var chunk = level.m_6325_(chunkX, chunkZ);
        chunk.fill(level.m_141937_(), SURFACE_Y - 4, Blocks.f_50062_.m_49966_());
        chunk.fill(SURFACE_Y - 4, SURFACE_Y, Blocks.f_49992_.m_49966_());
    }
}
