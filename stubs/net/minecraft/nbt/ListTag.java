// Stand-in for Minecraft's net.minecraft.nbt.ListTag: only what the mod calls, written from its callers.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /** Id of the element type (0 while empty); all elements share it. */
    public int elementType() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    private void check(Tag t) {
        if (!list.isEmpty() && t.m_7060_() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + elementType());
    }

    /** getString(i): the string at i, or "" when it is not a string. */
    public String m_128778_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.m_7916_() : "";
    }

    @Override public byte m_7060_() { return 9; }
    @Override public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }
}
