// Stand-in for Minecraft's net.minecraft.nbt.LongArrayTag: the long array tag CompoundTag's long-array getters/setters use.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    @Override public String toString() { return "[L;" + Arrays.toString(data).substring(1); }
}
