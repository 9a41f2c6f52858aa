// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: only what the mod calls, written from its callers.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

/** Per-entity values; there is no separate client, so reads see the server's writes at once. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.putIfAbsent(key.id, value) != null) throw new IllegalArgumentException("Duplicate id " + key + " for " + entity);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id)) throw new IllegalArgumentException("Unknown " + key + " for " + entity);
        return (T) values.get(key.id);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key.id, value);
    }
}
