// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: only what the mod calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
