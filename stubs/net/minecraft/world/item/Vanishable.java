// Stand-in for Minecraft's net.minecraft.world.item.Vanishable: only what the mod calls, written from its callers.
package net.minecraft.world.item;

public interface Vanishable {
}
