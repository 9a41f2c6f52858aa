// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a plain id <-> value map in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Nothing freezes here, so entries can be added at any time; the game's registry refuses
 * registration once frozen.
 */
public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Stand-in registration: id like "minecraft:stone" or "zombie_leader:x"; returns the value. */
    public synchronized T register(String id, T value) {
        ResourceLocation rl = new ResourceLocation(id);
        if (byId.containsKey(rl)) throw new IllegalStateException("Duplicate id " + rl + " in " + key.m_135782_());
        byId.put(rl, new Holder.Reference<>(ResourceKey.m_135785_(key, rl), value));
        byValue.put(value, rl);
        return value;
    }

    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public T m_7745_(ResourceLocation id) { Holder.Reference<T> h = id == null ? null : byId.get(id); return h == null ? null : h.m_203334_(); }
    @Override public T m_6246_(ResourceKey<T> k) { return k == null ? null : m_7745_(k.m_135782_()); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::m_203334_).iterator(); }
}
