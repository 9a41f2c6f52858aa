// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart: one structure placed in a chunk, with its box and blocks.
package net.minecraft.world.level.levelgen.structure;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class StructureStart {
    /** Stand-in: what a lookup that finds no start answers. */
    public static final StructureStart INVALID_START = new StructureStart(null, null, Map.of());

    private final Structure structure;
    private final BoundingBox box;
    private final Map<BlockPos, BlockState> blocks;

    public StructureStart(Structure structure, BoundingBox box, Map<BlockPos, BlockState> blocks) {
        this.structure = structure;
        this.box = box;
        this.blocks = blocks;
    }

    public boolean m_73603_() { return structure != null; }

    public BoundingBox m_73601_() { return box; }

    /** Stand-in: the blocks the start places in the level, by their level position. */
    public Map<BlockPos, BlockState> blocks() { return blocks; }
}
