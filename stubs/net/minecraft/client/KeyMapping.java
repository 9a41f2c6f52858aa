// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only what the mod calls, written from its callers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    /** Stand-in: the registered mappings by name (filled by RegisterKeyMappingsEvent.register). */
    public static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    private final String name;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
    }

    /** consumeClick: true once per pending click. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Stand-in host: one press of the key. */
    public void click() { clicks++; }

    public String getName() { return name; }

    /** Stand-in host: the registered mapping with that name, or null. */
    public static KeyMapping byName(String name) { return REGISTERED.get(name); }
}
