// Stand-in for Minecraft's net.minecraft.server.level.ThreadedLevelLightEngine: only what the mod calls, written from its callers.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Lighting is not computed by the stand-in: a relight completes at once. */
public class ThreadedLevelLightEngine {
    /** lightChunk */
    public CompletableFuture<ChunkAccess> m_9353_(ChunkAccess chunk, boolean lightDirty) { return CompletableFuture.completedFuture(chunk); }
}
