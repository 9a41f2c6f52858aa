// Stand-in for Minecraft's net.minecraft.core.Direction: only what the mod calls, written from its callers.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, h2d;

    Direction(int dx, int dy, int dz, int h2d) { this.dx = dx; this.dy = dy; this.dz = dz; this.h2d = h2d; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }

    /** Yaw of a horizontal direction: south 0, west 90, north 180, east 270. */
    public float m_122435_() { return (h2d & 3) * 90.0F; }

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
}
