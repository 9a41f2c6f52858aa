// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: only what the mod calls, written from its callers.
package net.minecraft.world;

public class DifficultyInstance {
}
