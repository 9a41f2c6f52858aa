// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: only what the mod calls, written from its callers.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** A registry name plus an entry name; one canonical instance per pair, so == compares keys. */
public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> of(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return of(registry.location, location);
    }

    /** The key of a registry itself (stand-in for createRegistryKey). */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        return of(new ResourceLocation("root"), location);
    }

    /** Decodes an id string into a key of the given registry. */
    public static <T> Codec<ResourceKey<T>> m_195966_(ResourceKey<? extends Registry<T>> registry) {
        return (json, registries) -> m_135785_(registry, new ResourceLocation(json.getAsString()));
    }

    public ResourceLocation m_135782_() { return location; }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
