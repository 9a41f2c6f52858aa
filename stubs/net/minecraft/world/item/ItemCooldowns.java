// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: only what the mod calls, written from its callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int ticks;

    public boolean m_41519_(Item item) { Integer end = ends.get(item); return end != null && end > ticks; }

    public void m_41524_(Item item, int duration) { ends.put(item, ticks + duration); }

    /** Plain stand-in method: the owner (a player) calls it once per tick. */
    public void tick() { ticks++; ends.values().removeIf(end -> end <= ticks); }
}
