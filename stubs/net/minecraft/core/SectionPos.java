// Stand-in for Minecraft's net.minecraft.core.SectionPos: only what the mod calls, written from its callers.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }

    /** asLong packing: x and z 22 bits each, y 20 bits. */
    public static long m_123209_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) z & 0x3FFFFFL) << 20 | ((long) y & 0xFFFFFL);
    }
    public static SectionPos m_123184_(long v) {
        return new SectionPos((int) (v >> 42), (int) (v << 44 >> 44), (int) (v << 22 >> 42));
    }
    public int m_123170_() { return x; }
    public int m_123206_() { return y; }
    public int m_123222_() { return z; }
}
