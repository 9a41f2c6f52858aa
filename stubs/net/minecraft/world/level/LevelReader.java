// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: only what the mod calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** getHeight: y just above the topmost block of the column matching the heightmap type. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** hasChunk: the chunk exists already. */
    boolean m_7232_(int chunkX, int chunkZ);

    ChunkAccess m_6325_(int chunkX, int chunkZ);

    RegistryAccess m_9598_();
}
