// Stand-in for Minecraft's net.minecraft.world.level.material.FogType: only what the mod calls, written from its callers.
package net.minecraft.world.level.material;

public enum FogType {
    NONE
}
