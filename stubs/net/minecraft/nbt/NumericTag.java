// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: the number tags (byte, int, long, double) in one class.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) { this.id = (byte) id; this.value = value; }

    public Number value() { return value; }
    @Override public byte m_7060_() { return id; }
    @Override public String toString() { return String.valueOf(value); }
}
