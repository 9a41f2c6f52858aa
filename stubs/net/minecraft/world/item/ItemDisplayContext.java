// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE
}
