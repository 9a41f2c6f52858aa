// Stand-in for Minecraft's net.minecraft.core.Holder: only what the mod calls, written from its callers.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203565_(ResourceKey<T> key);

    /** A registered entry: its key and value. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203565_(ResourceKey<T> k) { return key == k; }
    }
}
