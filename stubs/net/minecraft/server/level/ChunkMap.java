// Stand-in for Minecraft's net.minecraft.server.level.ChunkMap: only what the mod calls, written from its callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /** View distance in chunks: a player tracks the chunks this close to its own. */
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    public ChunkMap(ServerLevel level) { this.level = level; }

    /** getPlayers: players tracking the chunk (only those at the edge of their view when {@code boundaryOnly}). */
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            int d = Math.max(Math.abs((p.m_146903_() >> 4) - pos.f_45578_), Math.abs((p.m_146907_() >> 4) - pos.f_45579_));
            if (boundaryOnly ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
