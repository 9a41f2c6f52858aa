// Stand-in for Minecraft's net.minecraft.world.level.biome.Climate: only what the mod calls, written from its callers.
package net.minecraft.world.level.biome;

public class Climate {
    /** The climate sampler biome lookups take (the stand-in's terrain has no climate noise, so it carries nothing). */
    public static class Sampler {
    }
}
