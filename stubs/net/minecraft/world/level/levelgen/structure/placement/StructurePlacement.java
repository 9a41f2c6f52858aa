// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement: salt and frequency of a placement; m_227075_ and m_227074_ are public, as the mod's access transformer leaves them.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
    private final int salt;
    private final float frequency;

    protected StructurePlacement(int salt, float frequency) {
        this.salt = salt;
        this.frequency = frequency;
    }

    public int m_227075_() { return salt; }

    public float m_227074_() { return frequency; }

    /** Stand-in: does a start of this placement's set go in this chunk? */
    public abstract boolean isStartChunk(long seed, int chunkX, int chunkZ);
}
