// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeGenerationSettings: only what the mod calls, written from its callers.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final List<List<PlacedFeature>> features;

    /** Placed features per decoration step. */
    public BiomeGenerationSettings(List<List<PlacedFeature>> features) { this.features = features; }

    /** features: placed features per decoration step. */
    public List<List<PlacedFeature>> m_47818_() { return features; }
}
