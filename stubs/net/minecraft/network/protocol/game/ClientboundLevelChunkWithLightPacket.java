// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket: only what the mod calls, written from its callers.
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.chunk.LevelChunk;

/** A whole chunk with its light; the chunk is kept. */
public record ClientboundLevelChunkWithLightPacket(LevelChunk chunk) implements Packet {
    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, ThreadedLevelLightEngine lightEngine, BitSet skyYMask, BitSet blockYMask) {
        this(chunk);
    }
}
