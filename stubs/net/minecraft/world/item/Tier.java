// Stand-in for Minecraft's net.minecraft.world.item.Tier: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public interface Tier {
    float m_6631_();

    /** Plain stand-in: durability of items of this tier. */
    int getUses();
}
