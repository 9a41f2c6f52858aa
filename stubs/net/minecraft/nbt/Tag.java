// Stand-in for Minecraft's net.minecraft.nbt.Tag: only what the mod calls, written from its callers.
package net.minecraft.nbt;

/** Type ids: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int array, 12 long array. */
public interface Tag {
    /** getId() */
    byte m_7060_();
    /** copy(); immutable tags return themselves. */
    default Tag m_6426_() { return this; }
}
