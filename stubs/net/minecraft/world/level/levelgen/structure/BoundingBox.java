// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.BoundingBox: an inclusive block box.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Inverted bounds are kept as given here, while Minecraft's constructor reports them and swaps
     * each min and max.
     */
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public int m_162395_() { return minX; }
    public int m_162396_() { return minY; }
    public int m_162398_() { return minZ; }
    public int m_162399_() { return maxX; }
    public int m_162400_() { return maxY; }
    public int m_162401_() { return maxZ; }

    /** Stand-in: is the block inside the box? */
    public boolean isInside(int x, int y, int z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    @Override public String toString() { return "[" + minX + " " + minY + " " + minZ + " -> " + maxX + " " + maxY + " " + maxZ + "]"; }
}
