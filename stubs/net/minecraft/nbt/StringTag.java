// Stand-in for Minecraft's net.minecraft.nbt.StringTag: only what the mod calls, written from its callers.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }
    /** getAsString() */
    public String m_7916_() { return value; }
    @Override public byte m_7060_() { return 8; }
    @Override public String toString() { return '"' + value + '"'; }
}
