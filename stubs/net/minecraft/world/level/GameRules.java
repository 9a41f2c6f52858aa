// Stand-in for Minecraft's net.minecraft.world.level.GameRules: only what the mod calls, written from its callers.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /** doDaylightCycle: day time advances each tick while true. */
    public static final Key<Boolean> f_46140_ = new Key<>("doDaylightCycle", true);

    private final Map<Key<?>, Object> values = new HashMap<>();

    public boolean m_46207_(Key<Boolean> key) { return (Boolean) values.getOrDefault(key, key.def); }
    public <T> void set(Key<T> key, T value) { values.put(key, value); }

    public static final class Key<T> {
        public final String id;
        final T def;
        Key(String id, T def) { this.id = id; this.def = def; }
    }
}
