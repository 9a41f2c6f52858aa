// Stand-in for Minecraft's net.minecraft.world.item.armortrim.TrimMaterial: only what the mod calls, written from its callers.
package net.minecraft.world.item.armortrim;

public class TrimMaterial {
}
