// Stand-in for Minecraft's net.minecraft.network.chat.Component: only what the mod calls, written from its callers.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: literal text, or the translation (lang file, else the key) with its arguments filled in. */
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, true, args); }
    static MutableComponent m_237119_() { return m_237113_(""); }
}
