// Stand-in for Minecraft's net.minecraft.core.Registry: only what the mod calls, written from its callers.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The id of a value, or null when it is not registered. */
    ResourceLocation m_7981_(T value);

    /** The value under an id, or null. */
    T m_7745_(ResourceLocation id);

    T m_6246_(ResourceKey<T> key);

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in registry: " + key));
    }
}
