// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: the value kind of a synced entry.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    private final Class<T> type;

    public EntityDataSerializer(Class<T> type) { this.type = type; }

    @Override public String toString() { return type.getSimpleName(); }
}
