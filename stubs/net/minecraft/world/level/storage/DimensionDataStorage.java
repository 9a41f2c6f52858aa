// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: only what the mod calls, written from its callers.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data by name. Stand-in: kept in memory; {@code saveAll}/{@code loadFrom} round-trip it through NBT. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();

    /** computeIfAbsent: the data under {@code name}, loaded from stored NBT or freshly created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> { CompoundTag t = stored.remove(n); return t != null ? load.apply(t) : create.get(); });
    }

    /** Writes every data through its save method; the result can be given to {@code loadFrom} (e.g. after a restart). */
    public Map<String, CompoundTag> saveAll() {
        Map<String, CompoundTag> out = new HashMap<>(stored);
        cache.forEach((n, d) -> out.put(n, d.m_7176_(new CompoundTag())));
        return out;
    }

    /** Drops the live data and loads each name from the given NBT on its next lookup. */
    public void loadFrom(Map<String, CompoundTag> data) { cache.clear(); stored.clear(); stored.putAll(data); }
}
