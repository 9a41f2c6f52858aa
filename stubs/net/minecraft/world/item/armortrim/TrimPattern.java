// Stand-in for Minecraft's net.minecraft.world.item.armortrim.TrimPattern: only what the mod calls, written from its callers.
package net.minecraft.world.item.armortrim;

public class TrimPattern {
}
