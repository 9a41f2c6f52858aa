// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLightUpdatePacket: only what the mod calls, written from its callers.
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.ChunkPos;

/** The light of one chunk; only its chunk coordinates are kept. */
public class ClientboundLightUpdatePacket implements Packet {
    private final int x, z;

    public ClientboundLightUpdatePacket(ChunkPos pos, ThreadedLevelLightEngine lightEngine, BitSet skyYMask, BitSet blockYMask) {
        this.x = pos.f_45578_;
        this.z = pos.f_45579_;
    }

    public int m_132349_() { return x; }

    public int m_132352_() { return z; }
}
