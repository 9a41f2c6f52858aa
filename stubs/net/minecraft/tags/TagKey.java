// Stand-in for Minecraft's net.minecraft.tags.TagKey: a plain named tag.
package net.minecraft.tags;

public final class TagKey<T> {
    private final String location;

    public TagKey(String location) { this.location = location; }

    @Override public String toString() { return "#" + location; }
}
