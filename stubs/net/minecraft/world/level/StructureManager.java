// Stand-in for Minecraft's net.minecraft.world.level.StructureManager: only what the mod calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Answers structure lookups from the starts the level's chunks hold. */
public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) { this.level = level; }

    /** getStructureWithPieceAt: a start of that structure whose box holds pos, else StructureStart.INVALID_START. */
    public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> key) {
        Structure structure = level.m_9598_().<Structure>m_175515_(Registries.f_256944_).m_6246_(key);
        if (structure == null) return StructureStart.INVALID_START;
        for (LevelChunk c : level.chunks()) {
            StructureStart s = c.m_6633_().get(structure);
            if (s != null && s.m_73603_() && s.m_73601_().isInside(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) return s;
        }
        return StructureStart.INVALID_START;
    }
}
