// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: only what the mod calls, written from its callers.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps tags in insertion order, so keys and toString follow the put order, where Minecraft's hash
 * map gives no fixed order.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }
    @Override public Tag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type); type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == 99 && t instanceof NumericTag);
    }

    public void m_128379_(String key, boolean v) { tags.put(key, new NumericTag(1, (byte) (v ? 1 : 0))); }
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag(3, v)); }
    public void m_128356_(String key, long v) { tags.put(key, new NumericTag(4, v)); }
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag(6, v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    /** putUUID: four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }
    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }
    public int m_128451_(String key) { return num(key).intValue(); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0]; }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList(key, elementType): the stored list when its elements have that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4; }
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are never quoted and numbers print bare, so a long 3 and a double 2.0 show as 3 and
        // 2.0, where Minecraft writes 3L and 2.0d and quotes keys with other characters.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
