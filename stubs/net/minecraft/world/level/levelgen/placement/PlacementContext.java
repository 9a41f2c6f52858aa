// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementContext: the level and generator a placement runs in.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Unlike Minecraft's, this stub has no top feature or height lookups.
 */
public class PlacementContext {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;

    public PlacementContext(WorldGenLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public WorldGenLevel m_191831_() { return level; }

    public ChunkGenerator m_191833_() { return generator; }
}
