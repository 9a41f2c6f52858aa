// Stand-in for Minecraft's net.minecraft.core.BlockPos: only what the mod calls, written from its callers.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** asLong packing: x and z 26 bits each, y 12 bits (covers build height -64..320). */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    public static BlockPos m_122022_(long v) {
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }
    public long m_121878_() { return m_121882_(x, y, z); }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** All positions of the box spanned by a and b, inclusive (fresh immutable positions). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        List<BlockPos> out = new ArrayList<>();
        for (int i = Math.min(a.x, b.x); i <= Math.max(a.x, b.x); i++)
            for (int j = Math.min(a.y, b.y); j <= Math.max(a.y, b.y); j++)
                for (int k = Math.min(a.z, b.z); k <= Math.max(a.z, b.z); k++) out.add(new BlockPos(i, j, k));
        return out;
    }

    @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); }
    public Vec3 m_252807_() { return Vec3.m_82512_(this); }
    /** immutable(): a MutableBlockPos gives a fixed copy (use before storing a position). */
    public BlockPos m_7949_() { return this; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos m_142448_(int y) { this.y = y; return this; }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
