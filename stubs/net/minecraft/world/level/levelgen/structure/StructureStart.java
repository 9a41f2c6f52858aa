// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart: one structure placed in a chunk, with its box.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    /** Stand-in: what a lookup that finds no start answers. */
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    private final Structure structure;
    private final BoundingBox box;

    public StructureStart(Structure structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public boolean m_73603_() { return structure != null; }

    public BoundingBox m_73601_() { return box; }
}
