// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: only what the mod calls, written from its callers.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/** A server level's chunk source: its generator, random state, chunk map and light engine. */
public class ServerChunkCache {
    public final ChunkMap f_8325_;
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    private final ThreadedLevelLightEngine lightEngine = new ThreadedLevelLightEngine();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) { this.f_8325_ = new ChunkMap(level); this.generator = generator; }

    public ChunkGenerator m_8481_() { return generator; }
    public RandomState m_214994_() { return randomState; }
    public ThreadedLevelLightEngine m_7827_() { return lightEngine; }
}
