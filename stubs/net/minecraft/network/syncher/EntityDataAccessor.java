// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor: only what the mod calls, written from its callers.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    final int id;
    final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override public String toString() { return "data#" + id + "(" + serializer + ")"; }
}
