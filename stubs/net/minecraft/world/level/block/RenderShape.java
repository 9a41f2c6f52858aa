// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape: only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
