// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag: only what the mod calls, written from its callers.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] m_128648_() { return data; }
    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }
    @Override public String toString() { return "[I;" + Arrays.toString(data).substring(1); }
}
